/*
 * Shows one user's profile as a single RecyclerView list, either the signed-in user's own profile
 * or another user's looked up by username. onCreate settles username and isSelf from saved state,
 * or from the arguments compared with the current user. ProfileActions and the fragment itself
 * then serve as the listeners the ProfileAdapter calls for clicks. Each refresh runs
 * ProfileLoader.load, which starts several API requests at once, returns how many results the
 * loader must wait for, and has each callback fill its own section of the adapter. Follow toggles,
 * expertise wizard results and a one-time hint popup over the options row are handled here too.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.CollectionFeed;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Descriptor;
import com.caltevik.android.api.content.DescriptorsList;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;
import com.caltevik.android.ui.screens.expertise.ExpertSearchActivity;
import com.caltevik.android.ui.screens.expertise.ExpertiseWizardActivity;
import com.caltevik.android.ui.screens.flag.ReportActivity;
import com.caltevik.android.ui.screens.profile.SeeMoreActivity;
import com.caltevik.android.ui.screens.profile.impactfactor.AboutImpactFactorActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends LoaderListFragment implements ProfileSectionAdapter.SectionClickListener, ExpertiseInterestsDelegate.Listener, AmountBinder.AmountListener, UserActionsBinder.ActionListener, UserCardBinder.ActionListener {
    private static final String SECTION_STATE_KEY = null;
    /**
     * Shared verification prompt used by both header and verify clicks.
     */
    protected VerifyPrompt navigator;
    /**
     * Created on first use by getStateCache and restored from "PARAM_STATE_CACHE" in onCreate; the
     * same map is handed to the adapter.
     */
    private ParcelableMap stateCache;
    /**
     * Set by ProfileLoader, either from ProfileManager for the own profile or from the looked-up
     * user for another profile, and read by onLinkClicked.
     */
    private User user;
    /**
     * Stays null when neither saved state nor arguments carry a username; onResume then fills it
     * in from ProfileManager and switches to own-profile mode.
     */
    private String username = null;
    private boolean isSelf = false;
    /**
     * Set only after a wizard result has been applied locally, so the next onResume skips one
     * reload; every onResume clears it again.
     */
    private boolean skipRefresh = false;
    /**
     * Kept after loading so that onAmountSelected can pass the full feed to the see-more screen
     * for section type 7 (recent) or 8 (followed).
     */
    private CollectionFeed recentCollections = null;
    private CollectionFeed followedCollections = null;
    /**
     * Preferences deciding whether the expertise hint should be shown and whether it already has
     * been.
     */
    private PrefsHelper completionTracker;
    private MessageToaster messenger;

    /**
     * Connects the shared profile click handling to this fragment's ProfileAdapter. Follow state
     * changes are applied to the followers section only.
     */
    public class ProfileActions extends BaseProfileActions {
        public ProfileActions(Activity activity, ContentFragment fragment) {
            super(activity, fragment, ProfileFragment.this.getDetailHelper(), ProfileFragment.this.getMetricsHelper3(), ProfileFragment.this.getScreenName());
        }

        @Override
        protected void setFollowingState(String userId, boolean following) {
            // Updates every follower entry with a matching ID, duplicates included; users shown in
            // other sections are not touched.
            for (User user : ((ProfileAdapter) ProfileFragment.this.getAdapter()).getFollowers()) {
                if (TextUtils.equals(userId, user.getID())) {
                    user.setFollowing(following);
                }
            }
        }

        @Override
        protected void refreshCase(ItemHolder holder) {
            ((ProfileAdapter) ProfileFragment.this.getAdapter()).refreshCase(holder.getPosition());
        }

        @Override
        protected void refreshList() {
            ((ProfileAdapter) ProfileFragment.this.getAdapter()).refreshCollections();
        }

        @Override
        protected void onCaseUpdated(ContentItem item) {
            // An updated case is dropped from the profile images unless it is flagged; flagged
            // items stay in the list.
            if (!item.isFlagged()) {
                ((ProfileAdapter) ProfileFragment.this.getAdapter()).removeImagesById(item.getID());
            }
        }

        @Override
        protected void onCaseRemoved(String caseId) {
            ((ProfileAdapter) ProfileFragment.this.getAdapter()).removeImagesById(caseId);
        }
    }

    /**
     * Subclasses returning true force own-profile mode, skip screen tracking in onCreate, and pass
     * the same value to the adapter.
     */
    protected boolean isExplicitSelf() {
        return false;
    }

    @Override
    protected DataLoader.LoaderSource getDataProvider() {
        return getLoader();
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return createProfileAdapter();
    }

    @Override
    public void onCreate(Bundle state) {
        // Count restored from saved state under SECTION_STATE_KEY, 0 on a fresh start; it ends up
        // in the adapter's setCount and comes back from getCheckedCount on save.
        int checkedWidth = 0;
        if (state != null) {
            this.username = state.getString("PARAM_USERNAME");
            this.isSelf = state.getBoolean("PARAM_IS_SELF");
        } else {
            ProfileManager profile = ProfileManager.getInstance();
            if (getArguments() != null) {
                this.username = getArguments().getString("PARAM_USERNAME");
            }
            CurrentUser current = profile.getUser();
            // Own profile when a subclass forces it or the signed-in user's name matches the
            // argument. For example, an argument equal to the current user's name gives isSelf
            // true, and having no current user gives false unless forced.
            this.isSelf = isExplicitSelf() || (current != null && current.usernameEquals(this.username));
        }
        super.onCreate(state);
        setHasOptionsMenu(true);
        if (state != null) {
            checkedWidth = state.getInt(SECTION_STATE_KEY);
            this.stateCache = state.getParcelable("PARAM_STATE_CACHE");
        } else if (!isExplicitSelf()) {
            AnalyticsTracker.getInstance().trackScreen(this.isSelf ? "Page_ProfileSelf" : "Page_ProfileOther");
        }
        this.messenger = new MessageToaster(getActivity());
        this.navigator = VerifyPrompt.Companion.getInstance();
        this.completionTracker = new PrefsHelper(getContext());
        ((ProfileAdapter) getAdapter()).setEnabled(this.isSelf);
        ((ProfileAdapter) getAdapter()).setCount(checkedWidth);
        if (this.isSelf) {
            ((ProfileAdapter) getAdapter()).setUser(ProfileManager.getInstance().getUser());
        }
    }

    @Override
    protected DataLoader.LoaderSource createDataProvider() {
        return new ProfileLoader();
    }

    @Override
    public String getScreenName() {
        return this.isSelf ? "Profile" : "ProfileOther";
    }

    protected ProfileLoader getLoader() {
        // The cast holds because createDataProvider always returns a ProfileLoader.
        return (ProfileLoader) super.getDataProvider();
    }

    public ParcelableMap getStateCache() {
        if (this.stateCache == null) {
            this.stateCache = new ParcelableMap();
        }
        return this.stateCache;
    }

    protected ProfileAdapter createProfileAdapter() {
        // One ProfileActions instance fills several listener slots and the fragment fills the
        // others, so clicks from every section end up either here or in BaseProfileActions.
        ProfileActions actions = new ProfileActions(getActivity(), this);
        return new ProfileAdapter(getActivity(), actions, actions, actions, this, this, this, actions, this, this, actions, getScreenWidth(), isExplicitSelf(), getStateCache(), getMetricsHelper3());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PARAM_USERNAME", this.username);
        outState.putBoolean("PARAM_IS_SELF", this.isSelf);
        // Stores the adapter's checked count so that onCreate can restore it into setCount.
        outState.putInt(SECTION_STATE_KEY, ((ProfileAdapter) getAdapter()).getCheckedCount());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no username known, the fragment falls back to the signed-in user and switches the
        // adapter to own-profile mode before refreshing.
        if (this.username == null) {
            ProfileManager profile = ProfileManager.getInstance();
            this.username = profile.getUsername();
            this.isSelf = true;
            ((ProfileAdapter) getAdapter()).setEnabled(this.isSelf);
            ((ProfileAdapter) getAdapter()).setUser(ProfileManager.getInstance().getUser());
        }
        ((ProfileAdapter) getAdapter()).refresh();
        // Skipped right after a wizard result, because applyDescriptors already updated the user
        // locally; the flag is cleared so the following resume reloads normally.
        if (!this.skipRefresh) {
            refreshData();
        }
        this.skipRefresh = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the expertise wizard started by openExpertiseWizard. A cancelled run
        // changes nothing.
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            // The data intent is only read for results that were not cancelled; a null descriptor
            // list leaves the profile unchanged.
            DescriptorsList descriptorsList = data.getParcelableExtra("PARAM_USER_DESCRIPTORS");
            if (descriptorsList != null) {
                this.skipRefresh = true;
                applyDescriptors(descriptorsList);
            }
        }
    }

    /**
     * Writes the new expertise and interests onto the adapter's own user object and redraws that
     * section. The wizard is only opened when that user is non-null.
     */
    private void applyDescriptors(DescriptorsList descriptors) {
        User user = ((ProfileAdapter) getAdapter()).getUser();
        user.setExpertise(descriptors.getExpertise());
        user.setInterests(descriptors.getInterests());
        ((ProfileAdapter) getAdapter()).refreshSection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onHeaderClick(View view) {
        this.navigator.showVerification(getContext(), getScreenName());
    }

    /**
     * Opens the see-more list for a section. Type 7 attaches the loaded recent collections feed,
     * type 8 the followed feed (each only once loaded), type 4 replaces the title with a string
     * resource, and any other type keeps the given name.
     */
    @Override
    public void onAmountSelected(int sectionType, String sectionName) {
        Intent intent = new Intent(getActivity(), SeeMoreActivity.class);
        intent.putExtra("PARAM_SECTION_TYPE", sectionType);
        intent.putExtra("PARAM_USERNAME", this.username);
        if (this.recentCollections != null && sectionType == 7) {
            intent.putExtra("PARAM_COLLECTION", this.recentCollections);
        } else if (this.followedCollections != null && sectionType == 8) {
            intent.putExtra("PARAM_COLLECTION", this.followedCollections);
        }
        if (sectionType == 4) {
            sectionName = getString(R.string.header_profile_section);
        }
        intent.putExtra("PARAM_TITLE", sectionName);
        startActivity(intent);
    }

    @Override
    public void onFollowChanged(ItemHolder holder, User user, final boolean wasFollowing) {
        // Optimistic toggle: flip the flag, mark the request in flight and move the follower count
        // by one. For example, wasFollowing false with 10 followers gives following true and 11.
        user.setFollowing(!wasFollowing);
        user.setDoingFollow(true);
        user.setProfileFollowersCount(user.getProfileFollowersCount() + (user.getFollowing() ? 1 : -1));
        ((ProfileAdapter) getAdapter()).setUser(user);
        ArrayList<String> ids = ListHelper.arrayListOf(new String[]{user.getID()});
        ApiHelper.Companion.getInstance().setSubscriptions(null, ids, null, !wasFollowing, new ApiCallback.Listener() {
            public void handleSuccess(Void result) {
                user.setDoingFollow(false);
                // Clears the in-flight mark in any case, but broadcasts only while attached, since
                // the broadcast needs the fragment's context.
                if (ProfileFragment.this.isAdded()) {
                    ContentBroadcasts.broadcastUserFollowChanged(ProfileFragment.this.getContext(), user.getID(), !wasFollowing);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((Void) result);
            }

            @Override
            public void onFailure(Exception ex) {
                user.setFollowing(wasFollowing);
                user.setDoingFollow(false);
                // Restores the flag and moves the count back. With wasFollowing false, 11 becomes
                // 10; with wasFollowing true, 9 goes back up to 10.
                user.setProfileFollowersCount(user.getProfileFollowersCount() + (user.getFollowing() ? 1 : -1));
                ((ProfileAdapter) ProfileFragment.this.getAdapter()).setUser(user);
            }
        });
    }

    @Override
    public void onEditClick(ItemHolder holder) {
    }

    @Override
    public void onLinkClicked(ItemHolder holder, String url) {
        // Logs the tap with the profile user's ID and institutional flag before opening the URL in
        // an outside app.
        new MetricsReporter(requireContext()).logProfileLinkTapped(this.user.getID(), url, this.user.isInstitutionalAccount());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from starting the view intent, such as no app able to handle it, shows an
        // error message instead.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            this.messenger.showMessage(R.string.error_profile);
        }
    }

    @Override
    public void onImpactClicked(ItemHolder holder, boolean visible, boolean available) {
        Intent intent = new Intent(getContext(), AboutImpactFactorActivity.class);
        // The info screen opens even when the event cannot be logged.
        startActivity(intent);
        MetricsReporter metrics = getMetricsHelper3();
        if (isAdded() && metrics != null) {
            // Visible and available logs "Verified", visible but unavailable logs "NotVerified",
            // and not visible logs "NotAvailable" whatever available is.
            String action = "ImpactFactorNotAvailable";
            if (visible && available) {
                action = "ImpactFactorAvailableVerified";
            } else if (visible && !available) {
                action = "ImpactFactorAvailableNotVerified";
            }
            metrics.logEvent(null, action, getScreenName());
        }
    }

    @Override
    public void onVerifyClick(ItemHolder holder) {
        this.navigator.showVerification(getContext(), getScreenName());
    }

    @Override
    public void onProfileClick(ItemHolder holder, String username) {
        // Opens the report screen with flag type 2 for the given username.
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        intent.putExtra("PARAM_FLAG_TYPE", 2);
        intent.putExtra("PARAM_USERNAME", username);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (isAdded()) {
            getRefresher().refresh();
        }
    }

    @Override
    public void onAddClick(ItemHolder holder, boolean editing) {
        openExpertiseWizard(editing);
    }

    public void openExpertiseWizard(boolean selfReported) {
        // Nothing happens until the adapter has a user, because the wizard is seeded with that
        // user's current descriptors.
        User user = ((ProfileAdapter) getAdapter()).getUser();
        if (user == null) {
            return;
        }
        AnalyticsTracker.getInstance().trackCategoryAction("Expertise", "ClickAddExpertise");
        Intent intent = new Intent(getActivity(), ExpertiseWizardActivity.class);
        intent.putExtra("PARAM_USER_DESCRIPTORS", new DescriptorsList(user.getExpertise(), user.getInterests()));
        intent.putExtra("PARAM_TRACKING_EVENT", "AddedExpertise");
        // The same flag sets both the wizard mode and whether it loads defaults; request code 1 is
        // what onActivityResult matches on.
        intent.putExtra("PARAM_MODE", selfReported);
        intent.putExtra("PARAM_LOAD_DEFAULTS", selfReported);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDescriptorClick(ItemHolder holder, Descriptor descriptor) {
        Intent intent = new Intent(getActivity(), ExpertSearchActivity.class);
        intent.putExtra("PARAM_DESCRIPTOR_NAME", descriptor.getDescriptorName());
        intent.putExtra("PARAM_DESCRIPTOR_ID", descriptor.getDescriptorID());
        startActivity(intent);
    }

    @Override
    public void onConnectivityChanged(boolean available) {
        // Offline, the empty state is shown only when no user has been loaded yet; back online, it
        // is always cleared.
        if (!available) {
            updateEmptyState(((ProfileAdapter) getAdapter()).getUser() == null);
        } else {
            updateEmptyState(false);
        }
    }

    @Override
    public void onErrors(int flags, List errors) {
        super.onErrors(flags, errors);
        // An error during an unpaused load marks the loader as having reached its end; the paused
        // flag is then always cleared.
        if (!getLoader().isPaused()) {
            getLoader().setReachedEnd(true);
        }
        getLoader().setPaused(false);
        if (isAdded() && getRecyclerView() != null) {
            RecyclerView recyclerView = getRecyclerView();
            // The hint check is retried 500 ms after an error, because the list may already be
            // settled by then.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment.this.showExpertiseHint();
                }
            }, 500L);
        }
    }

    @Override
    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is RecyclerView's idle state. The delayed hint check tests again for idle, so a
        // new scroll within 500 ms suppresses it.
        if (newState == 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment.this.showExpertiseHint();
                }
            }, 500L);
        }
    }

    // Shows the hint popup once over the child tagged 4 of a visible options row, when it is fully on screen.
    private void showExpertiseHint() {
        RecyclerView recyclerView = getRecyclerView();
        // Shown only on the own profile, while attached, with the list idle, when the preferences
        // ask for the hint and it has not been shown yet.
        if (this.isSelf && isAdded() && recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && this.completionTracker.shouldShowHint() && !this.completionTracker.hasShownHint()) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int adapterPos = manager.findFirstVisibleItemPosition();
            int lastPos = manager.findLastVisibleItemPosition();
            for (; adapterPos <= lastPos; adapterPos++) {
                ItemHolder holder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(adapterPos);
                // View types here are compared against layout resource IDs, so only options rows
                // are searched.
                if (holder.getItemViewType() == R.layout.cell_profile_options) {
                    ViewGroup group = (ViewGroup) holder.getItemView();
                    for (int childIndex = 0; childIndex < group.getChildCount(); childIndex++) {
                        View child = group.getChildAt(childIndex);
                        // The tag is compared with the boxed Integer 4.
                        if (child.getTag().equals(4)) {
                            Rect childRect = new Rect();
                            Rect recyclerRect = new Rect();
                            child.getGlobalVisibleRect(childRect);
                            recyclerView.getGlobalVisibleRect(recyclerRect);
                            // Counts as fully visible when the child is shown, its visible height
                            // equals its full height, and its rectangle lies inside the list's
                            // rectangle.
                            if (child.isShown() && child.getHeight() == childRect.height() && recyclerRect.contains(childRect)) {
                                MessagePopup popup = new MessagePopup(recyclerView.getContext(), getString(R.string.profile_popup_message));
                                popup.showAbove(child);
                                // Recording the hint as shown stops later scroll and error
                                // callbacks from showing it again; the broadcast then announces
                                // the profile update.
                                this.completionTracker.setHintShown(true);
                                Intent broadcast = new Intent("ACTION_PROFILE_UPDATED");
                                getContext().sendBroadcast(broadcast);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isAdapterEmpty() {
        // Empty means no profile user yet, not zero rows, so the empty message depends only on the
        // user having loaded.
        return ((ProfileAdapter) getAdapter()).getUser() == null;
    }

    @Override
    protected int getMessageResId() {
        return R.string.empty_profile;
    }

    /**
     * Holds the paused and reached-end flags that control how much load requests. While paused,
     * only the core user requests run and the section lists are skipped.
     */
    public class ProfileLoader extends DefaultLoaderCondition {
        private boolean isPaused = false;
        private boolean reachedEnd = false;

        protected ProfileLoader() {
        }

        public void setPaused(boolean paused) {
            this.isPaused = paused;
        }

        public void setReachedEnd(boolean reached) {
            this.reachedEnd = reached;
        }

        public boolean isReachedEnd() {
            return this.reachedEnd;
        }

        public boolean isPaused() {
            return this.isPaused;
        }

        // Starts the requests and returns how many results the handler should expect.
        @Override
        public int load(final DataLoader.LoadResultHandler handler) {
            // Request counts: the own profile starts at 2 (user and account configuration). It
            // becomes 7 when unrestricted, adds 1 for admins, and adds 2 image requests, giving 9,
            // or 10 for an admin. Another profile starts at 1, or 3 with collections search, then
            // adds 2 and 2 when unrestricted, giving 7.
            int expectedResults;
            int expectedResults2;
            if (TextUtils.isEmpty(ProfileFragment.this.username)) {
                // Without a username no request is made and the loader expects no results.
                return 0;
            }
            if (ProfileFragment.this.isSelf) {
                ProfileManager profile = ProfileManager.getInstance();
                // The own profile adopts ProfileManager's username and cached user before any
                // request is sent.
                ProfileFragment.this.username = profile.getUsername();
                ProfileFragment.this.user = profile.getUser();
                ApiHelper.Companion.getInstance().getCurrentUser(new ApiCallback.Listener() {
                    public void handleSuccess(CurrentUser user) {
                        if (ProfileFragment.this.isAdded()) {
                            ProfileManager.getInstance().updateUser(user);
                            ((ProfileAdapter) ProfileFragment.this.getAdapter()).setUser(user);
                            // If the server reports a different username, it replaces the stored
                            // one for later requests.
                            if (!TextUtils.equals(user.getUsername(), ProfileFragment.this.username)) {
                                ProfileFragment.this.username = user.getUsername();
                            }
                        }
                        // Success is reported even when the fragment is detached, so the expected
                        // count is still reached.
                        handler.onSuccess();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((CurrentUser) result);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handler.onFailure(ex);
                    }
                });
                ApiHelper.Companion.getInstance().getAccountConfiguration(new ApiCallback.Listener() {
                    public void handleSuccess(AccountConfiguration result) {
                        if (ProfileFragment.this.isAdded()) {
                            ProfileManager.getInstance().setAccountConfiguration(result);
                        }
                        handler.onSuccess();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((AccountConfiguration) result);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handler.onFailure(ex);
                    }
                });
                expectedResults = 2;
                if (!this.isPaused) {
                    // Restriction and role are read from ProfileManager's user, which the
                    // own-profile path expects to be present.
                    if (!ProfileManager.getInstance().getUser().getRestrictedUX()) {
                        expectedResults = 7;
                        ApiHelper.Companion.getInstance().getPopularImages(0, 8, new ApiCallback.Listener() {
                            public void handleSuccess(List<ImageItem> result) {
                                ((ProfileAdapter) ProfileFragment.this.getAdapter()).setOwnImages(result);
                                handler.onSuccess();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((List) result);
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                handler.onFailure(ex);
                            }
                        });
                        // getUsers results fill the following section and searchUsers results fill
                        // the followers section, each limited to 5.
                        ApiHelper.Companion.getInstance().getUsers(null, 0, 5, new ApiCallback.Listener() {
                            public void handleSuccess(List<User> result) {
                                ((ProfileAdapter) ProfileFragment.this.getAdapter()).setFollowingUsers(result);
                                handler.onSuccess();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((List) result);
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                handler.onFailure(ex);
                            }
                        });
                        ApiHelper.Companion.getInstance().searchUsers(null, 0, 5, new ApiCallback.Listener() {
                            public void handleSuccess(List<User> result) {
                                ((ProfileAdapter) ProfileFragment.this.getAdapter()).setFollowerUsers(result);
                                handler.onSuccess();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((List) result);
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                handler.onFailure(ex);
                            }
                        });
                        // These two collection requests are the last 2 of the 7 own-profile
                        // results.
                        loadRecentCollections(ProfileManager.getInstance().getUser().getID(), handler);
                        loadFollowedCollections(ProfileManager.getInstance().getUser(), handler);
                    }
                    if (ProfileManager.getInstance().getUser().hasRole("admin")) {
                        expectedResults++;
                        ApiHelper.Companion.getInstance().getContentItems(new ApiCallback.Listener() {
                            public void handleSuccess(List<ContentItem> result) {
                                ((ProfileAdapter) ProfileFragment.this.getAdapter()).setAdminQueue(result);
                                handler.onSuccess();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((List) result);
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                handler.onFailure(ex);
                            }
                        });
                    }
                }
            } else {
                // With collections search on, the two collection requests are counted now but only
                // started inside the user callback, once the viewed user's ID and
                // followed-collection link are known.
                final boolean updateCollections = ProfileManager.getInstance().getFeatureFlags().getCollectionsSearch();
                expectedResults = updateCollections ? 3 : 1;
                ApiHelper.Companion.getInstance().getUserByUsername(ProfileFragment.this.username, new ApiCallback.Listener() {
                    public void handleSuccess(User user) {
                        ProfileFragment.this.user = user;
                        if (ProfileFragment.this.isAdded()) {
                            ((ProfileAdapter) ProfileFragment.this.getAdapter()).setUser(user);
                            if (updateCollections) {
                                ProfileLoader.this.loadRecentCollections(user.getID(), handler);
                                ProfileLoader.this.loadFollowedCollections(user, handler);
                            }
                        }
                        handler.onSuccess();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((User) result);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handler.onFailure(ex);
                    }
                });
                // The restriction checked here is the signed-in user's, not the viewed profile's.
                if (!this.isPaused && !ProfileManager.getInstance().getUser().getRestrictedUX()) {
                    expectedResults += 2;
                    ApiHelper.Companion.getInstance().getUsers(ProfileFragment.this.username, 0, 5, new ApiCallback.Listener() {
                        public void handleSuccess(List<User> result) {
                            ((ProfileAdapter) ProfileFragment.this.getAdapter()).setFollowingUsers(result);
                            handler.onSuccess();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((List) result);
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            handler.onFailure(ex);
                        }
                    });
                    ApiHelper.Companion.getInstance().searchUsers(ProfileFragment.this.username, 0, 5, new ApiCallback.Listener() {
                        public void handleSuccess(List<User> result) {
                            ((ProfileAdapter) ProfileFragment.this.getAdapter()).setFollowerUsers(result);
                            handler.onSuccess();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((List) result);
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            handler.onFailure(ex);
                        }
                    });
                }
            }
            // Shared by both branches: up to 8 user images and up to 5 image-list entries,
            // requested by username, adding 2 to the count.
            if (!this.isPaused && !ProfileManager.getInstance().getUser().getRestrictedUX()) {
                int expectedResults3 = expectedResults + 2;
                ApiHelper.Companion.getInstance().getUserImages(ProfileFragment.this.username, 0, 8, new ApiCallback.Listener() {
                    public void handleSuccess(List<ImageItem> result) {
                        ((ProfileAdapter) ProfileFragment.this.getAdapter()).setImages(result);
                        handler.onSuccess();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((List) result);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handler.onFailure(ex);
                    }
                });
                ApiHelper.Companion.getInstance().getUserImageList(ProfileFragment.this.username, 0, 5, new ApiCallback.Listener() {
                    public void handleSuccess(List<ImageItem> result) {
                        ((ProfileAdapter) ProfileFragment.this.getAdapter()).setImageList(result);
                        handler.onSuccess();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((List) result);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handler.onFailure(ex);
                    }
                });
                expectedResults2 = expectedResults3;
            } else {
                expectedResults2 = expectedResults;
            }
            return expectedResults2;
        }

        private void loadRecentCollections(String userId, final DataLoader.LoadResultHandler handler) {
            // The feed is stored even when detached so that see-more can use it later, but the
            // section update and the success report happen only while attached.
            ApiHelper.Companion.getInstance().getCollectionFeed(userId, new ApiCallback.Listener() {
                public void handleSuccess(CollectionFeed result) {
                    ProfileFragment.this.recentCollections = result;
                    if (ProfileFragment.this.isAdded()) {
                        ((ProfileAdapter) ProfileFragment.this.getAdapter()).setRecentCollections(result.getCollections(), 5);
                        handler.onSuccess();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((CollectionFeed) result);
                }

                @Override
                public void onFailure(Exception ex) {
                    handler.onFailure(ex);
                }
            });
        }

        private void loadFollowedCollections(User user, final DataLoader.LoadResultHandler handler) {
            // With no followed-collection link, no request is made and success is posted to the
            // handler, so the expected count is still reached. It is posted because the own
            // profile's load gets here before DataLoader has counted the requests.
            if (user.getFollowedCollectionLink() == null) {
                new Handler(Looper.getMainLooper()).post(handler::onSuccess);
                return;
            }
            // Fetched by link; as with recent collections, the adapter update and success report
            // happen only while attached.
            ApiHelper.Companion.getInstance().getClient().fetchObject(user.getFollowedCollectionLink(), CollectionFeed.class, new ApiCallback.Listener() {
                public void handleSuccess(CollectionFeed result) {
                    ProfileFragment.this.followedCollections = result;
                    if (ProfileFragment.this.isAdded()) {
                        ((ProfileAdapter) ProfileFragment.this.getAdapter()).setFollowedCollections(result.getCollections(), 5);
                        handler.onSuccess();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((CollectionFeed) result);
                }

                @Override
                public void onFailure(Exception ex) {
                    handler.onFailure(ex);
                }
            });
        }
    }
}
