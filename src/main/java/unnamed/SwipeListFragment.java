package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list screen with swipe-to-refresh whose data comes from the LoaderSource it creates. Its
 * subclasses may show any adapter.
 */
public abstract class SwipeListFragment extends LoaderListFragment<RecyclerView.Adapter<ItemHolder>> {

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return super.createDefaultAdapter();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return super.getAdapter();
    }

    public RecyclerView.Adapter getListAdapter() {
        return getAdapter();
    }

    public DataLoader getDataLoader() {
        return getRefresher();
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return getSwipeRefresh();
    }

    /**
     * The launcher of the case screens this list opens.
     */
    protected DetailIntentBuilder getNavigator() {
        return getDetailHelper2();
    }

    protected MetricsReporter getTracker() {
        return getMetricsHelper3();
    }
}
