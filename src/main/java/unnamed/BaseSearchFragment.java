/*
 * Abstract infinite-scroll fragment that shows feed items in a FeedAdapter and handles the clicks
 * those items raise. Each page comes from the subclass's fetchPage, which the SearchPageLoader
 * calls with an offset and a limit. A ParcelableMap state cache survives instance-state saves and
 * is handed to every adapter built by createPresenter. A ChangeBroadcastReceiver is registered on
 * the host activity in onCreate and unregistered in onDestroy; its FlagCallbacks listener edits or
 * refreshes adapter rows when content changes elsewhere. The listener methods start activities,
 * call ApiHelper and log metrics, and discard the results of those API calls apart from the
 * email-resend toasts.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.DynamicCardItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.MultiChoiceOption;
import com.caltevik.android.model.broadcast.ChangeBroadcastReceiver;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.leaderboard.LeaderboardActivity;

import java.util.List;
import unnamed.DataLoader.LoaderSource;
import unnamed.CollectionFeedDelegate.CollectionClickListener;
import unnamed.DynamicCardDelegate.DynamicCardListener;
import unnamed.EmailVerificationBinder.EmailVerificationListener;
import unnamed.IdListAdapter.ItemMatcher;
import unnamed.LeaderboardFeedItemBinder.LeaderboardListener;

public abstract class BaseSearchFragment extends InfiniteListFragment<FeedAdapter, FeedItem> implements CollectionClickListener, DynamicCardListener, EmailVerificationListener, LeaderboardListener {

    /**
     * Registered in onCreate and unregistered in onDestroy with the same instance, so this field
     * must stay set between those two calls.
     */
    private ChangeBroadcastReceiver changeReceiver;
    /**
     * Passed into each FeedAdapter and written to the saved-state bundle under
     * "PARAM_STATE_CACHE", so it survives recreation of the fragment.
     */
    protected ParcelableMap stateCache;

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        // Each call builds a fresh FeedAdapter through createPresenter, so subclasses change the
        // adapter by overriding createPresenter.
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the cache comes back from the bundle; on a first start it begins empty.
        if (savedInstanceState != null) {
            stateCache = savedInstanceState.getParcelable("PARAM_STATE_CACHE");
        } else {
            stateCache = new ParcelableMap();
        }

        // create the change receiver early
        changeReceiver = new ChangeBroadcastReceiver();
        // The listener is attached before registration, so the first broadcast already has
        // FlagCallbacks to handle it.
        changeReceiver.setListener(new FlagCallbacks());
        Activity activity = getActivity();
        // Registration goes on the activity rather than the fragment, so onDestroy must unregister
        // from the same activity while getActivity() is still non-null.
        activity.registerReceiver(changeReceiver, ChangeBroadcastReceiver.caseFilter);

        // stateCache is assigned above this call, so it is already set when createPresenter passes
        // it to the adapter.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected LoaderSource createDataProvider() {
        return new SearchPageLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Activity activity = getActivity();
        // Balances the registerReceiver call in onCreate.
        activity.unregisterReceiver(changeReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same key that onCreate reads back.
        outState.putParcelable("PARAM_STATE_CACHE", stateCache);
    }

    /**
     * Implementations deliver a page of at most limit items starting at offset to callback;
     * ExpertSearchFragment returns without calling it when it has no descriptor.
     */
    protected abstract void fetchPage(final ApiCallback<List<FeedItem>> callback, int offset, int limit);

    @Override
    protected int getRequestCount(boolean firstPage) {
        // Returns a string resource id, with one value for the first page and another for later
        // pages.
        return firstPage ? R.string.feed_count_first : R.string.feed_count_next;
    }

    /**
     * This fragment fills several listener roles at once (collection, dynamic card, email
     * verification, leaderboard), and the adapter receives the shared stateCache together with the
     * screen name and metrics helper for logging.
     */
    protected FeedAdapter createPresenter() {
        return new FeedAdapter(this,
                createCardCallbacks(),
                this,
                new ThumbnailDelegate(getContext(), getDetailHelper2(), getMetricsHelper3()),
                new ContentClickRouter(getContext(), getDetailHelper2(), getMetricsHelper3()),
                this, this, this,
                stateCache, true,
                getListSource(), getScreenName(), getMetricsHelper3(), getContext());
    }

    public CardCallbacks createCardCallbacks() {
        return new CardCallbacks(getActivity(), this);
    }

    @Override
    public void onDismissClicked(final ItemHolder holder, FeedItem item) {
        // remove the item from the list
        final FeedAdapter adapter = getAdapter();
        // The server call below marks the item read; its success and failure are both ignored, so
        // the list change here does not wait for or depend on the server.
        adapter.selectById(item.getSelfHref());

        ApiHelper.Companion.getInstance().markFeedItemRead(item, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                // noop
            }

            @Override
            public void onFailure(Exception e) {
                // noop
            }
        });
    }

    @Override
    public void onActionClicked(ItemHolder holder, DynamicCardItem item, String action) {
        // navigate to the url
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionUrl));
        // The card's actionUrl is parsed as-is and opened with ACTION_VIEW by whatever app handles
        // that URI.
        startActivity(intent);
    }

    @Override
    public void onCollectionClicked(Collection item) {

        Intent intent = new Intent(getActivity(), CollectionLandingActivity.class);
        // The receiving screen gets the collection id together with a fixed "Search" context
        // string.
        intent.putExtra("PARAM_COLLECTION_ID", item.getID());
        intent.putExtra("PARAM_CONTEXT", "Search");
        startActivity(intent);
    }

    @Override
    public void onSeeAllClicked(String title, String leaderboardUrl) {
        Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
        intent.putExtra("leaderboardTitle", title);

        // The URL extra is added only when present, so LeaderboardActivity sees it as missing
        // rather than null.
        if (leaderboardUrl != null) {
            intent.putExtra("leaderboardUrl", leaderboardUrl);
        }
        startActivity(intent);
    }

    // EmailVerificationListener Methods

    @Override
    public void onConfirmEmail(final String email) {
        FeedAdapter adapter = getAdapter();
        // The list is redrawn before the resend request starts, without waiting for the server.
        adapter.notifyDataSetChanged();

        // resend the email for confirmation
        resolveAnchorId(email);

        // Only analytics; the no-op callback drops any result.
        ApiHelper.Companion.getInstance().trackEvent("ConfirmEmail_Resend", ApiCallback.NoOpCallback.INSTANCE);
    }

    @Override
    public void onSaveEmail(final String email) {
        FeedAdapter adapter = getAdapter();
        adapter.notifyDataSetChanged();

        // resend the email for confirmation
        resolveAnchorId(email);

        // Same resend flow as onConfirmEmail, logged under a different event name.
        ApiHelper.Companion.getInstance().trackEvent("ConfirmEmail_ConfirmEditAddress", ApiCallback.NoOpCallback.INSTANCE);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {

        // editMode true logs entering edit mode, false logs cancelling it.
        ApiHelper.Companion.getInstance().trackEvent(editMode
                        ? "ConfirmEmail_EditAddress"
                        : "ConfirmEmail_CancelEditAddress",
                ApiCallback.NoOpCallback.INSTANCE);
    }

    /**
     * Sends a confirmation-email resend to the given address and shows a top toast with that
     * address formatted into one of two strings, toast_anchor_b on success and toast_anchor_a on
     * failure.
     */
    private void resolveAnchorId(final String anchorId) {

        ApiHelper.Companion.getInstance().resendEmailConfirmation(anchorId, new ApiCallback() {
            @Override
            public void onSuccess(Object value) {
                // The callback can arrive after the fragment has detached, when getContext() is
                // null; the toast is then skipped.
                Context context = getContext();
                if (context != null) {
                    MessageHelper.INSTANCE.showTopToast(context,
                            String.format(context.getString(R.string.toast_anchor_b), anchorId),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Context context = getContext();
                if (context != null) {
                    MessageHelper.INSTANCE.showTopToast(context,
                            String.format(context.getString(R.string.toast_anchor_a), anchorId),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Helper class that performs remote requests to capture data
     */
    public class SearchPageLoader extends InfiniteListFragment<FeedAdapter, FeedItem>.ResultCallback {

        protected SearchPageLoader() {
        }

        @Override
        protected void requestItems(ApiCallback.Callback<List<FeedItem>> callback, int offset, int limit) {
            // Page loading is delegated to the subclass, which decides the source of the results.
            fetchPage(callback, offset, limit);
        }
    }

    /**
     * Receives content-change events from the broadcast receiver and applies them to the adapter
     * rows by uuid.
     */
    class FlagCallbacks extends ContentItemUpdater {

        private FlagCallbacks() {
        }

        @Override
        public void onCaseAccepted(String uuid) {
            FeedAdapter adapter = getAdapter();
            // An accepted case is handled the same way as onDismissClicked handles a dismissed
            // item.
            adapter.selectById(uuid);
        }

        @Override
        protected void updateItem(String uuid, ContentItem item) {
            FeedAdapter adapter = getAdapter();
            // Flagged items go through selectById; any other change only forces a full redraw.
            if (item.isFlagged()) {
                adapter.selectById(uuid);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected ContentItem getItem(String uuid) {
            FeedAdapter adapter = getAdapter();

            // getById returns null when no row has that uuid, and this method then returns null as
            // well.
            FeedItem feedItem = (FeedItem) adapter.getById(uuid);
            if (feedItem != null) {
                return (ContentItem) feedItem.getObject();
            }
            return null;
        }
    }

    /**
     * Case-card presenter that ties card actions back to this fragment's adapter, detail helper,
     * metrics helper and screen name.
     */
    public class CardCallbacks extends CaseCardPresenter {

        public CardCallbacks(Activity activity, ContentFragment fragment) {
            super(activity, fragment,
                    BaseSearchFragment.this.getDetailHelper2(),
                    BaseSearchFragment.this.getMetricsHelper3(),
                    BaseSearchFragment.this.getScreenName());
        }

        @Override
        protected void refreshCase(ItemHolder holder) {
            FeedAdapter adapter = BaseSearchFragment.this.getAdapter();
            // Rebinds only the holder's current layout row instead of the whole list.
            adapter.notifyItemChanged(holder.getLayoutPosition());
        }

        @Override
        protected void onCaseUpdated(final ContentItem item) {

            // Update the image type in the adapter data.
            FeedAdapter adapter = BaseSearchFragment.this.getAdapter();
            // Matches only FeedItems that use the case view, hold an image and have the updated
            // item's id; TextUtils.equals also treats two null ids as equal.
            FeedItem feedItem = (FeedItem) adapter.findItem(new ItemMatcher() {
                @Override
                public boolean matches(Object value) {
                    if (value instanceof FeedItem) {
                        FeedItem feed = (FeedItem) value;
                        return feed.getShouldUseCaseView() && feed.getObject().isImage()
                                && TextUtils.equals(feed.getObject().get_id(), item.getID());

                    }
                    return false;
                }
            });
            // The new image type is copied only when a matching row exists; the list is redrawn
            // either way.
            if (feedItem != null) {
                ((ContentItem) feedItem.getObject()).setImageType(item.getImageType());
            }

            // The adapter is read again before the redraw; it is the same getter as above.
            adapter = BaseSearchFragment.this.getAdapter();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void refreshList() {
            FeedAdapter adapter = BaseSearchFragment.this.getAdapter();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCaseRemoved(String caseId) {
            FeedAdapter adapter = BaseSearchFragment.this.getAdapter();
            adapter.selectById(caseId);
        }

        @Override
        public void onItemPositionAction(ItemHolder holder, ContentItem item, int position) {

            // track the selection
            if (item.getQuiz() != null && position <= item.getQuiz().getChoices().size()) {

                // The outer test lets position equal the choice count, in which case no option is
                // picked. With 4 choices on an unanswered quiz, position 2 logs and passes choice
                // 2's id; -1 logs "-1" and passes null; 4, or any position on an answered quiz,
                // logs nothing and passes null. In every one of these cases the item is still
                // launched.
                String optionId = null;

                if (position >= 0 && position < item.getQuiz().getChoices().size() && !item.getQuiz().isAnswered()) {

                    MultiChoiceOption option = item.getQuiz().getChoices().get(position);
                    optionId = option.getID();
                }

                if (optionId != null) {
                    getMetricsHelper3().logQuizButtonTap(item.getID(), item.getQuiz().getID(), optionId, "quizOption", getScreenName());

                } else if (position == -1) {
                    getMetricsHelper3().logQuizButtonTap(item.getID(), item.getQuiz().getID(), "-1", "quizOption", getScreenName());
                }

                getDetailHelper2().launchItemWithQuizOption(item, "ImageViewTypeFull", holder.getLayoutPosition(), optionId, null);
            }
        }

        @Override
        public void onItemLongPress(ItemHolder holder, ContentItem item) {
            // A long press only logs a "promotedBadge" event for the item.
            getMetricsHelper3().logEvent(item.getID(), "promotedBadge", getScreenName());
        }
    }
}
