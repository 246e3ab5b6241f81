/*
 * A list tab that pages through a feed whose address comes from the PARAM_URL argument, optionally
 * including sponsored entries. One FirehoseLoader serves as both the data provider and the list
 * provider. It is built in createDataProvider with the URL from buildUrl and hands each loaded
 * page to the FeedPresenter adapter. The sponsored flag survives recreation through the saved
 * state, and setSponsoredMode rebuilds the loader's URL and refreshes.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.Firehose;

/**
 * Feed tab listing the firehose feed, optionally including sponsored items.
 */
public class FirehoseFragment extends InfiniteListFragment implements TabContent {

    /**
     * Read by buildUrl; it is set from the arguments on first creation, from saved state
     * afterwards, and by setSponsoredMode.
     */
    private boolean sponsoredMode;

    @Override protected DataLoader.LoaderSource getDataProvider() {
        return getLoader();
    }

    @Override protected DirectionalLoader getListDataProvider() {
        return getLoader();
    }

    @Override protected RecyclerView.Adapter createDefaultAdapter() {
        return createPresenter();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // buildUrl reads this flag, so it is set before super.onCreate runs.
        if (savedInstanceState == null) {
            sponsoredMode = getArguments().getBoolean("PARAM_SPONSORED_MODE");
        } else {
            sponsoredMode = savedInstanceState.getBoolean("PARAM_SPONSORED_MODE");
        }

        super.onCreate(savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_SPONSORED_MODE", sponsoredMode);
    }

    protected FeedPresenter createPresenter() {
        return new FeedPresenter(new FirehoseAdapter(getActivity(), this),
                new FeedRepository(getContext(), getDetailHelper(), getMetricsHelper()));
    }

    @Override public void onLogout() { ((FeedPresenter) getAdapter()).startLoading(); }

    @Override protected DataLoader.LoaderSource createDataProvider() {
        String url = buildUrl();
        FeedPageLoader loader = new FirehoseLoader();
        loader.setPageUrl(url);
        return loader;
    }

    /**
     * Both provider getters go through this cast, so the list provider held by the base class is
     * expected to be a FirehoseLoader.
     */
    protected FirehoseLoader getLoader() { return (FirehoseLoader) super.getListDataProvider(); }

    public void setSponsoredMode(boolean sponsoredMode) {
        this.sponsoredMode = sponsoredMode;
        // The new URL is put on the existing loader before refreshData, so the refresh fetches
        // with the new sponsored setting.
        getLoader().setPageUrl(buildUrl());
        refreshData();
    }

    private String buildUrl() {
        String url = getArguments().getString("PARAM_URL");
        if (sponsoredMode) {
            Uri sponsoredUri = Uri.parse(url);
            // The query parameter is appended to whatever the argument holds; for example, a
            // PARAM_URL of /firehose?limit=20 becomes /firehose?limit=20&includeSponsored=true.
            url = sponsoredUri.buildUpon().appendQueryParameter("includeSponsored", "true").build().toString();
        }

        return url;
    }

    @Override public void scrollToTop() {
        RecyclerView listView = getRecyclerView();
        if (listView != null) {
            // With nothing in the list there is nowhere to scroll, so a refresh is started
            // instead.
            if (((FeedPresenter) getAdapter()).getItemCount() > 0) {
                listView.smoothScrollToPosition(0);
            } else {
                refreshData();
            }
        }
    }

    @Override protected int getRequestCount(boolean forward) {
        return forward ?
                       R.string.firehose_new_feed_count :
                       R.string.firehose_old_feed_count;
    }

    @Override protected int getMessageResId() { return R.string.feed_empty_message; }

    class FirehoseLoader extends FeedPageLoader<Firehose> {

        private FirehoseLoader() {}

        @Override public Class<Firehose> getPageClass() {
            return Firehose.class;
        }

        @Override
        public void onPageLoaded(Firehose page, boolean forward) {
            // An empty page changes nothing; a forward page goes to setItems, and a backward page
            // is appended with addItems.
            if (!page.isPageEmpty()) {
                if (forward) {
                    ((FeedPresenter) FirehoseFragment.this.getAdapter()).setItems(page.getFeed().getItems());
                } else {
                    ((FeedPresenter) FirehoseFragment.this.getAdapter()).addItems(page.getFeed().getItems());
                }
            }
        }
    }

    class FirehoseAdapter extends CaseCardPresenter {

        public FirehoseAdapter(Activity activity, ContentFragment fragment) {
            super(activity, fragment, FirehoseFragment.this.getDetailHelper(),
                    FirehoseFragment.this.getMetricsHelper(), FirehoseFragment.this.getScreenName());
        }

        /**
         * Asks the presenter to update the entry at the holder's current layout position.
         */
        @Override protected void refreshCase(ItemHolder holder) {
            ((FeedPresenter) FirehoseFragment.this.getAdapter()).updateItem(holder.getLayoutPosition());
        }

        @Override protected void onCaseUpdated(ContentItem item) {}

        @Override protected void refreshList() {
            ((FeedPresenter) FirehoseFragment.this.getAdapter()).reload();
        }
    }
}
