/*
 * Shows one collection and its cases through a single CollectionCaseAdapter, loaded page by page
 * by CollectionLoader. The loader first fetches the collection itself, either from the passed
 * object's self link or from an ID argument. It stores the result in the shared collection field,
 * hands it to the adapter with an ownership flag and refreshes the options menu. Then it pages
 * through the collection's items link. The menu, swipe removal, share and follow paths all read
 * that field, and canRemoveCase, share and removal use it directly, so they rely on the first
 * fetch having finished. Swiping a case asks for confirmation, deletes it on the server and
 * re-fetches the collection; edit results come back through onActivityResult.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.CollectionCase;
import com.caltevik.android.api.content.Link;
import com.caltevik.android.ui.screens.collections.EditCollectionActivity;
import com.caltevik.android.ui.screens.flag.ReportActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.widgets.itemdecoration.DividerItemDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import unnamed.DataLoader.LoadResultHandler;

public class CollectionFragment extends BaseListFragment2 implements CollectionCaseAdapter2.OnCaseClickListener, CollectionInfoAdapter.CollectionActionListener {
    /**
     * Bundle key for the referral context string, used both in the arguments and in saved state.
     */
    private static final String PARAM_CONTEXT = "PARAM_CONTEXT";

    /**
     * Argument key for a boolean that allows the one-time profile prompt.
     */
    private static final String PARAM_FROM_TOAST = "PARAM_FROM_TOAST";

    private Collection collection;
    /**
     * Referral context passed to metrics logging; view and follow events are logged only while it
     * is non-null.
     */
    private String fromToast;
    private boolean fromToastFlag;

    private ContentNavigator referrerContext;
    private PrefsHelper prefs;
    /**
     * Touch helper that drives swipe-to-remove. It is kept in a field so resetAdapter can detach
     * and reattach it.
     */
    private ItemTouchHelper adapter2;
    /**
     * Bottom prompt; onResume checks the visibility that onViewCreated sets on it.
     */
    private View profilePrompt;

    public CollectionFragment() {
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return createCollectionAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        prefs = new PrefsHelper(getContext());
        referrerContext = new ContentNavigator(getContext(), getDetailHelper2(), getMetricsHelper3());

        // A saved value takes precedence over the arguments. On first creation the arguments must
        // be present, because getArguments() is dereferenced without a check.
        if (savedInstanceState != null) {
            fromToast = savedInstanceState.getString(PARAM_CONTEXT);
        } else {
            fromToast = getArguments().getString(PARAM_CONTEXT);
        }
        prefs = new PrefsHelper(getContext());
        // The prompt flag is always read from the arguments, never from saved state. The
        // preference check in onViewCreated keeps a recreated fragment from showing the prompt
        // again.
        fromToastFlag = getArguments().getBoolean(PARAM_FROM_TOAST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), null);
        itemDecoration.setDividerSize(1);
        getRecyclerView().addItemDecoration(itemDecoration);

        // Logged only if both the collection and the referral context are already set when the
        // view is built.
        if (collection != null && fromToast != null) {
            getMetricsHelper3().logCollectionViewed(collection.getID(), fromToast);
        }

        View overlay = getLayoutInflater().inflate(R.layout.viewholder_overlay_delete_item, getRecyclerView(), false);
        // The first function decides for each row whether a swipe may start. The second receives
        // the swiped holder and opens the confirmation dialog, always passing LEFT as the
        // direction.
        SwipeActionCallback callback = new SwipeActionCallback(new Function2<RecyclerView, RecyclerView.ViewHolder, Boolean>() {
            @Override
            public Boolean invoke(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                return canRemoveCase(holder);
            }
        }, new Function1<RecyclerView.ViewHolder, Unit>() {
            @Override
            public Unit invoke(RecyclerView.ViewHolder holder) {
                confirmRemoveCase((ItemHolder) holder, ItemTouchHelper.LEFT);
                return Unit.INSTANCE;
            }
        });
        callback.setOverlayView(overlay);

        adapter2 = new ItemTouchHelper(callback);
        adapter2.attachToRecyclerView(getRecyclerView());

        // Show the profile prompt once when opened from a toast
        boolean showPrompt = fromToastFlag && !prefs.isProfilePromptShown();

        profilePrompt = view.findViewById(R.id.profile_prompt);
        if (showPrompt) {
            profilePrompt.setVisibility(View.VISIBLE);

            // Marked as shown at once, before any tap, so the prompt appears at most once for as
            // long as the preference is kept.
            prefs.setProfilePromptShown(true);

            profilePrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the main screen with the profile action, clearing activities above it.
                    Intent intent = new Intent(v.getContext(), MainActivity.class);
                    intent.setAction("ACTION_PROFILE");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // On the first layout, the list gets bottom padding equal to the prompt's height so
            // its last rows can scroll clear of the prompt. The prompt is shifted down by that
            // same height. The listener then removes itself so this runs once. Example: a 120 px
            // prompt gives 120 px of padding and translationY 120, which onResume later animates
            // to 0.
            profilePrompt.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final RecyclerView recyclerView = getRecyclerView();
                    final int height = bottom - top;
                    recyclerView.setPadding(0, 0, 0, height);
                    v.setTranslationY(height);
                    v.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            profilePrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the swipe helper on the same list. It is called when a removal is cancelled,
     * dismissed or fails.
     */
    protected void resetAdapter() {
        adapter2.attachToRecyclerView(null);
        adapter2.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the referral context is written to saved state here.
        outState.putString(PARAM_CONTEXT, fromToast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 500 ms the prompt slides from its shifted position back to translation 0. This
        // relies on onViewCreated having assigned profilePrompt.
        if (profilePrompt.getVisibility() == View.VISIBLE) {
            profilePrompt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    profilePrompt.animate().translationY(0.f);
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 and 1002 are the result codes EditCollectionFragment sets after a delete and after
        // a save. 1001 closes the host activity.
        if (resultCode == 1001) {
            getActivity().finish();
        } else if (resultCode == 1002) {
            // The edit result carries the updated collection. It replaces the field and is shown
            // again with the ownership flag recomputed.
            Collection updatedCollection = data.getParcelableExtra("PARAM_COLLECTION");
            collection = updatedCollection;
            CollectionCaseAdapter adapter = (CollectionCaseAdapter) getAdapter();
            adapter.showCollections(updatedCollection, ProfileManager.getInstance().getUser().usernameEquals(updatedCollection.getAuthor().getUsername()));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_collections, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A collection that is not loaded yet counts as default and not owned. Example: before
        // loading, edit and delete are hidden and report is shown. For an owner's non-default
        // collection, edit shows and report hides. Delete needs the admin role and a non-default
        // collection.
        boolean isDefaultCollection = collection == null || collection.isDefault();
        boolean isOwnCollection = collection != null && collection.getAuthor() != null &&
                ProfileManager.getInstance().getUser().usernameEquals(collection.getAuthor().getUsername());
        boolean isModerator = ProfileManager.getInstance().getUser().hasRole("admin");

        MenuItem editItem = menu.findItem(R.id.menu_edit);
        MenuItem reportItem = menu.findItem(R.id.menu_report);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);

        editItem.setVisible(isOwnCollection && !isDefaultCollection);
        reportItem.setVisible(!isOwnCollection);
        deleteItem.setVisible(isModerator && !isDefaultCollection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Edit starts with request code 0; the outcome is handled by result code in
        // onActivityResult.
        if (id == R.id.menu_edit) {
            final Intent editIntent = new Intent(getContext(), EditCollectionActivity.class);
            editIntent.putExtra("PARAM_COLLECTION", collection);
            startActivityForResult(editIntent, 0);
        } else if (id == R.id.menu_report && collection != null) {
            final Intent reportIntent = new Intent(getContext(), ReportActivity.class);
            reportIntent.putExtra("PARAM_FLAG_TYPE", 4);
            reportIntent.putExtra("PARAM_URL", collection.getReportLink());
            startActivity(reportIntent);
        } else if (id == R.id.menu_delete) {
            AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getContext());
            builder.setTitle(R.string.delete_collection_prompt);

            // Deletes through the collection's self link. On success the host activity closes; on
            // failure a toast is shown. Each callback first checks that the fragment still has its
            // activity or context.
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApiClient apiClient = ApiHelper.Companion.getInstance().getClient();
                    apiClient.delete(collection.getFirstLink("self").getHref(), Void.class, new ApiCallback<Void>() {
                        @Override
                        public void onSuccess(Void carry) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            final Context context = getContext();
                            if (context != null) {
                                MessageHelper.INSTANCE.showTopToast(context, getString(R.string.collection_delete_failed), 0);
                            }
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getRequestCount(boolean fromInit) {
        return 0;
    }

    @Override
    protected LoaderFactory.PagedLoader createDataProvider() {
        return new CollectionLoader();
    }

    /**
     * The same fragment serves as both the case click listener and the collection action listener.
     */
    protected CollectionCaseAdapter createCollectionAdapter() {
        return new CollectionCaseAdapter(this, this, getContext());
    }

    @Override
    public void onCaseClick(CollectionCase collectionCase) {
        // Opens the case detail by ID, tagged with this screen's name.
        getDetailHelper2().launchById(collectionCase.getID(), getScreenName(), 0);
    }

    private boolean canRemoveCase(RecyclerView.ViewHolder vh) {
        // A swipe is allowed only when holder.getAdapterPosition() is at least 2 and the current user wrote the
        // collection. The collection must already be loaded for this check.
        return vh.getAdapterPosition() >= 2 &&
                ProfileManager.getInstance().getUser().usernameEquals(collection.getAuthor().getUsername());
    }

    /**
     * Asks before removing a swiped case. The adapter position is read only when the user
     * confirms, so it reflects the row's position at that moment. Cancel and dismiss both restore
     * the swipe helper. Confirm sends the delete and then selects the row at once, before the
     * server replies.
     */
    private void confirmRemoveCase(final ItemHolder holder, int direction) {
        final AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.prompt_remove_case_from_collection);
        builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int index = holder.getAdapterPosition();
                final CollectionCase item = (CollectionCase) ((CollectionCaseAdapter) getAdapter()).getItem(index);
                // Example: an items link ending in /items and case ID 42 give .../items/42 as the
                // delete URL.
                final String deleteUrl = collection.getItemsLink() + '/' + item.getID();
                // Read now, while attached, so the broadcast in onSuccess has a context.
                final Context context = getContext();

                ApiHelper.Companion.getInstance().getClient().delete(deleteUrl, Void.class,
                        new ApiCallback<Void>() {
                            @Override
                            public void onSuccess(Void carry) {
                                // Removing a case from the default collection also broadcasts that
                                // the case is no longer saved.
                                if (collection.isDefault()) {
                                    ContentBroadcasts.broadcastCaseSavedChanged(context, item.getID(), false);
                                }
                                // After a delete, the whole collection is fetched again rather
                                // than the row being dropped locally.
                                reloadCollection();
                            }

                            @Override
                            public void onFailure(Exception error) {
                                // On failure the swipe helper is reset and the list reloaded, but
                                // only while the fragment is attached.
                                if (isAdded()) {
                                    resetAdapter();
                                    refreshData();
                                }
                            }
                        });
                ((CollectionCaseAdapter) getAdapter()).select(index);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetAdapter();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetAdapter();
            }
        });
        builder.show();
    }

    @Override
    public void onAuthorClick(ItemHolder holder, Object model, String username) {
        // Delegated to the navigator built in onCreate.
        referrerContext.onTextClick(holder, model, username);
    }

    @Override
    public void onShareClick(ItemHolder holder) {
        // Logs a referral event, then opens the share dialog with the collection ID and its share
        // link. This needs the collection to be loaded.
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Referral", "ClickCollectionShare");
        ShareCollectionFragment dialog = ShareCollectionFragment.Factory.newInstance(collection.getID(),
                collection.getFirstLink("shareLinks").getHref(),
                "Collection");
        dialog.show(getChildFragmentManager(), "share");
    }

    @Override
    public void onFollowToggle(ItemHolder holder, final Boolean following) {
        // Acts only when both the collection and the referral context are set; otherwise the
        // header button changes but nothing is sent. The local followed state is set before the
        // request: 1 for following, -1 for not. Neither request callback changes anything, so the
        // local state stays as set whatever the server answers.
        if (collection != null && fromToast != null) {
            collection.setFollowedState(following ? 1 : -1);
            if (following) {
                ApiHelper.Companion.getInstance().getClient().put(collection.getFollowLink(), null, Void.class, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void carry) {
                    }

                    @Override
                    public void onFailure(Exception error) {}
                });
                // Only follows are logged with the referral context; unfollows are not.
                getMetricsHelper3().logCollectionFollowed(collection.getID(), fromToast);
            } else {
                ApiHelper.Companion.getInstance().getClient().delete(collection.getFollowLink(), null, Void.class, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void carry) {}

                    @Override
                    public void onFailure(Exception error) {}
                });
            }
        }
    }

    @Override
    public void onLinkClick(String link) {
        // The link URL is not used; any link tap opens the verify prompt for this screen.
        new VerifyDialogHelper(getContext(), getScreenName()).showVerifyPrompt();
    }

    /**
     * Fetches the collection again from its self link, replaces the field, refreshes the menu if
     * attached and hands the new collection to the adapter. A failed fetch leaves everything as it
     * was.
     */
    private void reloadCollection() {
        String collectionUrl = collection.getFirstLink("self").getHref();

        ApiHelper.Companion.getInstance().getClient().get(collectionUrl, Collection.class,
                new ApiCallback<Collection>() {
                    @Override
                    public void onSuccess(Collection collection) {
                        CollectionFragment.this.collection = collection;
                        if (isAdded()) {
                            getActivity().invalidateOptionsMenu();
                        }
                        CollectionCaseAdapter adapter = (CollectionCaseAdapter) getAdapter();
                        adapter.showCollections(collection, ProfileManager.getInstance().getUser().usernameEquals(collection.getAuthor().getUsername()));
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
    }

    @Override
    public String getScreenName() {
        return "Collection";
    }

    /**
     * Pages through a collection. loadInitial resolves and fetches the collection, then starts
     * paging its items link. onPageLoaded replaces the list with the first page and appends every
     * later page.
     */
    class CollectionLoader extends PageLoader<Collection> {
        private CollectionLoader() {
        }

        @Override
        protected void loadInitial(final LoadResultHandler handler) {
            // Collection can come from argument, from ID, or from link.
            collection = getArguments().getParcelable("PARAM_COLLECTION");

            String initialUrl = null;

            // Without a passed collection, the ID argument is expanded into a collection URL; with
            // one, its self link is used. If neither yields a URL, the load fails with a null
            // error.
            if (collection == null) {
                String collectionId = getArguments().getString("PARAM_COLLECTION_ID");
                if (collectionId != null) {
                    initialUrl = ApiLinks.INSTANCE.getCollectionLink().getHref(CollectionUtils.mapOf(
                            String.class, Object.class, new Object[]{"collectionID", collectionId}
                    ));
                }
            } else {
                Link link = collection.getFirstLinkOrNull("self");
                if (link != null) {
                    initialUrl = link.getHref();
                }
            }

            if (initialUrl != null) {
                ApiHelper.Companion.getInstance().getClient().get(initialUrl, Collection.class,
                        new ApiCallback<Collection>() {
                            @Override
                            public void onSuccess(Collection collection) {
                                // The fetched copy replaces any passed collection, so the menu and
                                // adapter see the server's state. Then the items link becomes the
                                // page URL and the first page is loaded through it.
                                CollectionFragment.this.collection = collection;
                                if (isAdded()) {
                                    getActivity().invalidateOptionsMenu();
                                }
                                CollectionCaseAdapter adapter = (CollectionCaseAdapter) getAdapter();
                                adapter.showCollections(collection, ProfileManager.getInstance().getUser().usernameEquals(collection.getAuthor().getUsername()));

                                setPageUrl(collection.getItemsLink());
                                loadWithUrl(handler, collection.getItemsLink());
                            }

                            @Override
                            public void onFailure(Exception error) {
                               handler.onFailure(error);
                            }
                        });
            } else {
                handler.onFailure(null);
            }
        }

        @Override
        public void onPageLoaded(Collection page, boolean initial) {
            // Pages that arrive after the fragment is detached are dropped.
            if (isAdded()) {
                if (initial) {
                    CollectionCaseAdapter adapter = (CollectionCaseAdapter) getAdapter();
                    adapter.setItems(page.getItems());
                } else {
                    CollectionCaseAdapter adapter = (CollectionCaseAdapter) getAdapter();
                    adapter.addNewItems(page.getItems());
                }
            }
        }

        @Override
        public Class<Collection> getPageClass() {
            return Collection.class;
        }
    }
}
