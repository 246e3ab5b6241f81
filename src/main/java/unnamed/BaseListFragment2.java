/*
 * Pages items with unique IDs into an IdListAdapter through the DirectionalLoader that the base
 * fragment's data provider must be. The first page is requested in onCreate and on refreshData;
 * further pages are requested when the user scrolls within five rows of the end, or when onErrors
 * reports a finished load while the last row is visible, as long as canLoadMore allows it and the
 * provider's isReady is false. The provider's first-page flag decides whether results replace or
 * extend the adapter and whether the trailing loading row shows. ResultCallback hands loaded pages
 * back through applyItems.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.IDable;

import java.util.List;

/**
 * List fragment managing paged data loading using a LoaderFactory object.
 *
 * Load-on-scroll functionality is controlled by canLoadMore().
 */
public abstract class BaseListFragment2<A extends IdListAdapter<T>, T extends IDable> extends SwipeListFragment {

    protected MessageToaster messageToaster;

    public BaseListFragment2(){
    }

    @Override
    public A getAdapter() {
        // The cast is unchecked, so an adapter of the wrong type only fails where the result is
        // used as A.
        return (A) super.getAdapter();
    }

    @Override
    protected DataLoader.LoaderSource getDataProvider(){
        // Returns the provider as a DirectionalLoader. getListDataProvider calls the base version
        // explicitly to avoid recursing into this override.
        return getListDataProvider();
    }

    // Fragment lifecycle
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle sis) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        messageToaster = new MessageToaster(getActivity());
        // Must follow super.onCreate, which creates the data provider and the refresher that
        // loadPage uses.
        loadPage(true);
    }

    protected DirectionalLoader getListDataProvider(){
        // Throws ClassCastException unless createDataProvider returned a DirectionalLoader.
        return (DirectionalLoader) super.getDataProvider();
    }

    // Response to list scrolling
    @Override
    protected void onScrolled(RecyclerView rv, int dx, int dy) {
        int lastItem = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 40 items loading starts once position 35 or later is visible; a true
        // isReady stops further paging.
        if (canLoadMore() && lastItem >= getAdapter().getItemCount() - 5 && !getListDataProvider().isReady()) {
            // Posting moves the load out of RecyclerView's scroll callback, so adapter changes
            // happen after scroll handling ends.
            rv.post(new Runnable() {
                public void run() {
                    loadPage(false);
                }
            });
        }
    }

    // Response by updating the view
    protected void applyItems(List<T> results, boolean firstPage) {
        // A first page replaces the list; later pages go through addNewItems, which drops items
        // whose IDs are already present.
        if (firstPage) {
            getAdapter().setItems(results);
        } else {
            getAdapter().addNewItems(results);
        }
    }
    // Other methods (can be overridden)
    @Override
    public void onResume() {
        super.onResume();
        final RecyclerView rv = getRecyclerView();
        rv.post(new Runnable() {
            public void run() {
                LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                if (llm != null) {
                    int visibleCount = llm.getChildCount();
                    int totalCount = llm.getItemCount();
                    // Posting lets the layout manager count children after layout; only a list
                    // that shows nothing is reloaded, so a populated list is kept on resume.
                    if (visibleCount == 0 || totalCount == 0) {
                        refreshData();
                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
        if (isAdded()) {
            // Update data
            getListDataProvider().setFirstPage(true);
            getRefresher().load();
        }
    }

    protected boolean loadPage(boolean show){
        if (isAdded()) {
            // The flag doubles as the first-page marker: true replaces the list with the result,
            // false appends the next page.
            getListDataProvider().setFirstPage(show);
            return getRefresher().load();
        } else {
            return false;
        }
    }

    protected abstract int getRequestCount(boolean firstPage);

    protected boolean canLoadMore(){
        return true;
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        super.onConnectivityChanged(connected);
        // Update paging state
        if (connected && getListDataProvider().isFirstPage()) {
            getListDataProvider().setReady(false, true);
        }
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();
        // Show the loading row when loading further pages
        getAdapter().setLoadingVisible(!getListDataProvider().isFirstPage());
    }

    @Override
    public void onErrors(final int progress, List<Exception> exceptions) {
        super.onErrors(progress, exceptions);
        getAdapter().setLoadingVisible(false);
        // A message is attempted only when at least one error was reported and the fragment is
        // still attached; the total is the request count for the current page kind.
        if (progress > 0 && isAdded()) {
            int total = getRequestCount(getListDataProvider().isFirstPage());
            messageToaster.showMessageIfSet(0, total);
        }
        // Load next page when earlier pages cannot completely fill the screen
        if (getRecyclerView() != null && !getListDataProvider().isReady()) {
            // The runnable checks again because the view can be destroyed before it runs. Unlike
            // onScrolled it loads only when the very last row is visible, e.g. 3 items that don't
            // fill the screen leave position 2 visible.
            getRecyclerView().post(new Runnable() {
                public void run() {
                    if (getRecyclerView() != null && !getListDataProvider().isReady()) {
                        int lastItem = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                        if (canLoadMore() && lastItem == getAdapter().getItemCount() - 1) {
                            loadPage(false);
                        }
                    }
                }
            });
        }
    }

    // Additional types

    public abstract class ResultCallback extends IDableListLoader<T> {
        protected ResultCallback() {
        }

        @Override
        public void onItemsLoaded(List<T> items, boolean firstPage) {
            applyItems(items, firstPage);
        }
    }
}
