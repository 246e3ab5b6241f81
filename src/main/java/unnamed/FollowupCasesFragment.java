/*
 * Shows followup cases in a four-column grid that loads page by page, and reports the case the
 * user picks to the hosting context. The inner loader saves each loaded page into followupCases
 * and fills the adapter; the head page replaces the items and later pages are appended. A tap on
 * an image or text item goes to openFollowup. Depending on a fragment argument, openFollowup
 * either calls a link API using the "followups" link of the last loaded page and passes the
 * server's result on, or passes the tapped item on directly. The linking path therefore needs a
 * page to have loaded first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FollowupCasesList;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.TextItem;

public class FollowupCasesFragment extends InfiniteListFragment implements ImageItemBinder.ImageItemListener, TextItemBinder.TextItemListener {

    /**
     * The hosting context implements this to receive the chosen case.
     */
    public interface FollowupSelectionListener {
        void onFollowupSelected(ContentItem item);
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return buildAdapter();
    }

    private FollowupCasesList followupCases;
    private FollowupSelectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the interface, listener stays null and picks are not
        // reported.
        if (context instanceof FollowupSelectionListener) {
            listener = (FollowupSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The asynchronous link callback checks listener, so a response that arrives after detach
        // is dropped.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four columns; the spacing decoration below is given the same span count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setItemAnimator(new AnimatorSettings());
        int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.card_ui_horizontal_gap);

        SpacingItemDecoration horizontalSpacingDecoration = new SpacingItemDecoration(horizontalSpace, 4);
        getRecyclerView().addItemDecoration(horizontalSpacingDecoration);
    }

    @Override
    protected DataLoader.LoaderSource createDataProvider() {
        FeedPageLoader loader = new FollowupCasesLoader();
        // The first page URL comes from the "PARAM_URL" argument.
        loader.setPageUrl(getArguments().getString("PARAM_URL"));
        return loader;
    }

    protected FollowupItemAdapter buildAdapter() {
        return new FollowupItemAdapter(this, this);
    }

    @Override
    public void onImageItemClick(ItemHolder vh, ImageItem item) {
        openFollowup(item);
    }

    @Override
    public void onTextItemClick(ItemHolder vh, TextItem item) {
        openFollowup(item);
    }

    private void openFollowup(final ContentItem item) {
        // A missing "PARAM_SHOULD_CONNECT" argument reads as false, so the item is passed on
        // unchanged.
        if (getArguments().getBoolean("PARAM_SHOULD_CONNECT")) {
            // link the selected case to the followups before handing it on
            ApiHelper.getInstance().linkImage(followupCases.getFirstLink("followups").getHref(), item.getID(), new ApiCallback<ContentItem>() {
                @Override
                public void onSuccess(ContentItem object) {
                    if (listener != null) {
                        listener.onFollowupSelected(object);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure only an error toast is shown and no selection is reported.
                    messageToaster.showMessage(R.string.list_error);
                }
            });
        } else {
            listener.onFollowupSelected(item);
        }
    }

    @Override
    protected int getRequestCount(boolean isHead) {
        return 0;
    }

    /**
     * A non-static inner class, so it can store followupCases and reach the fragment's adapter.
     */
    public class FollowupCasesLoader extends FeedPageLoader<FollowupCasesList> {

        protected FollowupCasesLoader() {
        }

        @Override
        public Class<FollowupCasesList> getPageClass() {
            return FollowupCasesList.class;
        }

        @Override
        public void onPageLoaded(FollowupCasesList feed, boolean isHead) {
            // The page is stored even when empty, so openFollowup always uses the links of the
            // latest response.
            followupCases = feed;
            if (!feed.isPageEmpty()) {
                // An empty page leaves the adapter unchanged.
                if (isHead) {
                    ((FollowupItemAdapter) getAdapter()).setItems(feed.getImages());
                } else {
                    ((FollowupItemAdapter) getAdapter()).addNewItems(feed.getImages());
                }
            }
        }
    }
}
