/*
 * Lets the user put a single content item, passed in the fragment arguments, into one of their
 * collections or into a newly created one, then finishes the host activity with a result
 * describing what happened. FeedCallback fills the list page by page from a collections link built
 * from the user and item IDs. Tapping a row posts the item ID to that collection's items link,
 * while the create button starts a separate activity whose OK result takes the same finishing
 * path. finishWithResult packs a message, an action label and a PendingIntent that opens the
 * collection for the caller to use. After scrolling settles or a page loads, a one-time tip may
 * appear above the default collection's image.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.CollectionFeed;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.collections.NewCollectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToCollectionFragment extends BaseListFragment2 implements CollectionAdapter.CollectionClickListener {

    /**
     * Request code for the create-collection activity; onActivityResult acts only on results
     * carrying this code together with RESULT_OK.
     */
    static final int COLLECTION_CHOOSER_REQUEST = 1;

    private ContentItem caseItem;

    /**
     * Holds the persisted tip flags: whether the favourites tip was already shown, and the
     * collections-here tip flag set on finish.
     */
    private AccountPrefs loadingHelper;

    public AddToCollectionFragment() {
    }

    @Override
    protected LoaderFactory.PagedLoader createDataProvider() {
        return buildFeedRequest();
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return buildCollectionAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The item is read before super.onCreate, so caseItem is already set before base-class
        // setup runs; without arguments it stays null.
        Bundle data = getArguments();
        if (data != null) {
            caseItem = data.getParcelable("PARAM_CASE_ITEM");
        }
        super.onCreate(savedInstanceState);
        loadingHelper = new AccountPrefs(getContext());
    }

    protected CollectionListAdapter buildCollectionAdapter() {
        return new CollectionListAdapter(this);
    }

    protected FeedCallback buildFeedRequest() {
        FeedCallback request = new FeedCallback();
        // The signed-in user's ID and the item's ID are both substituted into the user collections
        // link template, giving the first page URL.
        String url = ApiLinks.INSTANCE.getCollectionsUserLink().getHref(ListUtils.mapOf(String.class, Object.class, "userID", ProfileManager.getInstance().getUser().getID(), "contentID", caseItem.getID()));
        request.setPageUrl(url);
        return request;
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.create_collection_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewCollection(v.getContext());
            }
        });
    }

    @Override
    public void onCollectionClick(ItemHolder holder, final Collection collection) {
        // The body carries caseIDs as a list, and getCaseIds always yields exactly one ID, the
        // current item's.
        Map<String, Object> params = new HashMap<>();
        List<String> caseIds = getCaseIds();
        params.put("caseIDs", caseIds);
        // Captured now because the callback runs later, when getContext may return null after the
        // fragment detaches.
        final Context context = getContext();
        final RequestClient client = ApiHelper.Companion.getInstance().getClient();
        String itemsLink = collection.getItemsLink();
        client.post(itemsLink, params, Void.class, new ApiRequest.ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Only additions to the default collection are broadcast, as a saved-state change
                // to true, one broadcast per posted ID.
                if (collection.isDefault()) {
                    for (String caseId : caseIds) {
                        ContentBroadcasts.broadcastCaseSavedChanged(context, caseId, true);
                    }

                }
                // finishWithResult does nothing if the activity is gone or already finishing.
                finishWithResult(collection, false, holder.getContext());
            }

            @Override
            public void onFailure(Exception e) {
                // The toast is shown only while attached, since getContext needs an attached
                // fragment.
                if (isAdded()) {
                    Toast.makeText(getContext(), "Could not add to collection", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private List<String> getCaseIds() {
        List<String> caseIds = new ArrayList<>();
        caseIds.add(caseItem.getID());
        return caseIds;
    }

    private void openNewCollection(Context context) {
        Intent intent = new Intent(getContext(), NewCollectionActivity.class);
        intent.putExtra("PARAM_CASE_ITEM", caseItem);
        startActivityForResult(intent, COLLECTION_CHOOSER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled creation leaves this screen open; on success the new collection comes back
        // in PARAM_COLLECTION.
        if (requestCode == COLLECTION_CHOOSER_REQUEST && resultCode == Activity.RESULT_OK) {
            Collection collection = data.getParcelableExtra("PARAM_COLLECTION");
            finishWithResult(collection, true, getContext());
        }
    }

    private void finishWithResult(final Collection collection, boolean createdNew, Context context) {
        FragmentActivity activity = getActivity();
        // Both the async post callback and onActivityResult can reach here late, so a missing or
        // finishing activity ends the call.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingHelper.setShouldShowCollectionsHereTip(true);
        Intent result = new Intent();
        // A new collection gets a fixed message; for an existing one its title is formatted into
        // the added-to message string.
        String msg = createdNew
                ? getString(R.string.new_collection_created_msg)
                : String.format(getString(R.string.case_added_to_collection_msg), collection.getTitle());
        result.putExtra("PARAM_MESSAGE", msg);
        result.putExtra("PARAM_LENGTH", Toast.LENGTH_SHORT);
        result.putExtra("PARAM_ACTION", getString(R.string.view_collection_action));

        Intent collectionIntent = new Intent(context, CollectionLandingActivity.class);
        collectionIntent.putExtra("PARAM_COLLECTION", collection);
        collectionIntent.putExtra("PARAM_FROM_TOAST", true);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code -1 and
        // target, so the result always carries the latest collection in its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), -1, collectionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        result.putExtra("PARAM_INTENT", pendingIntent);

        // The caller reads message, toast length, action label and pending intent from these
        // result extras.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The 500 ms delay lets the list settle; showTooltipIfVisible rechecks that scrolling is
        // still idle before doing anything.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showTooltipIfVisible();
                }
            }, 500);
        }
    }


    private void showTooltipIfVisible() {
        RecyclerView recyclerView = getRecyclerView();
        // Skips when detached, when a scroll has restarted, or when the tip was already shown
        // once.
        if (!isAdded() || recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || loadingHelper.getHasShownFavouritesTip()) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is visible, for example on an empty
        // list.
        if (firstVisibleItem < 0) {
            return;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Each visible position is expected to hold an ItemHolder tagged with its Collection
            // under "__CONTENT".
            ItemHolder holder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(i);
            Collection item = (Collection) holder.getTag("__CONTENT");
            // Only the first default collection in view matters; the loop stops there whether or
            // not a popup appears.
            if (item.isDefault()) {
                if (item.getSize() > 0) {
                    View imageSwitcher = holder.findView(R.id.image_layout);
                    Rect visibleBounds = new Rect();
                    Rect parentBounds = new Rect();
                    imageSwitcher.getGlobalVisibleRect(visibleBounds);
                    recyclerView.getGlobalVisibleRect(parentBounds);
                    // The image must be fully on screen: its visible height equals its full height
                    // and its visible rect lies inside the list's. An image 120 px tall with only
                    // 80 px visible is skipped.
                    if (imageSwitcher.isShown() && imageSwitcher.getHeight() == visibleBounds.height() && parentBounds.contains(visibleBounds)) {
                        new MessagePopup(recyclerView.getContext(), getString(R.string.default_collection_save_msg))
                                .showAbove(imageSwitcher);
                    }
                }
                // The flag is set even when the default collection is empty or the popup was
                // skipped, so the tip is not tried again.
                loadingHelper.setHasShownFavouritesTip(true);
                break;
            }
        }
    }

    @Override
    protected int getRequestCount(boolean clear) {
        // Returns string resource IDs, not counts: one label for a fresh load, another for the
        // next page.
        return clear ? R.string.collections : R.string.next_collections;
    }

    class FeedCallback extends FeedPageLoader<CollectionFeed> {

        private FeedCallback() {
        }

        @Override
        public void onPageLoaded(CollectionFeed result, boolean newFeed) {
            if (isAdded()) {
                // A new feed replaces the rows; any later page is appended to them.
                if (newFeed) {
                    ((CollectionListAdapter) getAdapter()).setItems(result.getCollections());
                } else {
                    ((CollectionListAdapter) getAdapter()).addNewItems(result.getCollections());
                }
                // Tries the tip again once new rows exist, since a list that is never scrolled
                // would never reach onScrollStateChanged.
                getRecyclerView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showTooltipIfVisible();
                    }
                }, 500);
            }
        }

        @Override
        public Class<CollectionFeed> getPageClass() {
            return CollectionFeed.class;
        }
    }
}
