/*
 * Pages through a list API by offset, requesting getPageSize items at a time and passing each
 * batch to onItemsLoaded. The offset moves forward as soon as a request is sent. With the default
 * page size of 10, the first page asks for offset 0, and later pages ask for 10, then 20.
 */
package unnamed;

import com.caltevik.android.api.content.IDable;

import java.util.List;

public abstract class IDableListLoader<T extends IDable> extends DirectionalLoader {

    private int offset;
    private int pageSize = 10;


    protected abstract void requestItems(ApiCallback.Callback<List<T>> callback, int offset, int pageSize);

    public abstract void onItemsLoaded(List<T> items, boolean firstPage);

    @Override
    public void setFirstPage(boolean firstPage) {
        super.setFirstPage(firstPage);

        if (firstPage) {
            offset = 0;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public ApiCallback.Callback<List<T>> createListCallback(final DataLoader.LoadResultHandler handler) {
        return new ApiCallback.Callback<List<T>>() {
            // Captured when the callback is created, so a later setFirstPage call does not change
            // how this response is handled.
            final boolean firstPage = isFirstPage();

            @Override
            public void onSuccess(List<T> data) {
                handleList(data);
            }

            public void handleList(List<T> list) {
                handler.onSuccess();

                // An empty or null next page ends paging without calling onItemsLoaded. A first
                // page is always passed on, even when it is empty.
                if (!firstPage && (list == null || list.isEmpty())) {
                    setReady(true, true);
                } else {
                    onItemsLoaded(list, firstPage);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
                setReady(true, false);
            }
        };
    }

    @Override
    protected int loadFirstPage(final DataLoader.LoadResultHandler resultHandler) {
        int pageSize = getPageSize();
        requestItems(createListCallback(resultHandler), getOffset(true), pageSize);
        // The offset advances whether or not the request succeeds, so a failed page is not
        // requested again at the same offset.
        offset = pageSize;
        return 1;
    }

    @Override
    protected int loadNextPage(final DataLoader.LoadResultHandler resultHandler) {
        int pageSize = getPageSize();
        requestItems(createListCallback(resultHandler), getOffset(false), pageSize);
        offset += pageSize;
        return 1;
    }

    /**
     * Returns zero for the first page, otherwise the current offset.
     *
     * @param firstPage Whether the offset for the first page is requested
     * @return The offset for the requested page load
     */
    protected int getOffset(boolean firstPage) {
        return firstPage ? 0 : offset;
    }

}
