package unnamed;

import com.caltevik.android.api.content.IDable;

import java.util.List;

/**
 * A list that loads the next page as the user scrolls to its end.
 */
public abstract class InfiniteListFragment<A extends IdListAdapter<T>, T extends IDable> extends BaseListFragment2<A, T> {

    @Override
    protected DataLoader.LoaderSource createDataProvider() {
        return createListDataProvider();
    }

    /**
     * The paged loader of a list that does not override createDataProvider.
     */
    protected DirectionalLoader createListDataProvider() {
        return null;
    }

    @Override
    protected void applyItems(List<T> results, boolean firstPage) {
        onItemsLoaded(results, firstPage);
    }

    /**
     * Shows a loaded page: the first page replaces the items, later pages are appended.
     */
    public void onItemsLoaded(List<T> results, boolean firstPage) {
        super.applyItems(results, firstPage);
    }

    /**
     * Loads the list again from its first page.
     */
    protected void reload() {
        refreshData();
    }

    /**
     * The width that the list's images are sized to: the screen width.
     */
    protected int getColumnCount() {
        return getScreenWidth();
    }

    protected int getListSource() {
        return getScreenWidth();
    }
}
