/*
 * Pages through a linked feed. The first page comes from the current page's first link, a set page
 * URL or a one-time initial load, and later pages follow each page's next link. Every fetched page
 * becomes currentPage, marks the loader ready when it is empty or has no next link, and is passed
 * to onPageLoaded with a first-page flag.
 */
package unnamed;

import android.text.TextUtils;

import com.caltevik.android.api.content.FeedPage;
import com.caltevik.android.api.content.HALObject;

public abstract class FeedPageLoader<S extends HALObject & FeedPage> extends DirectionalLoader {

    private String pageUrl;
    private S currentPage;
    private boolean initialLoaded;

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        // Dropping currentPage makes the next first-page load use the new URL instead of the old
        // page's first link.
        currentPage = null;
        setReady(false, true);
    }

    public abstract void onPageLoaded(S page, boolean firstPage);

    public abstract Class<S> getPageClass();

    protected void loadInitial(DataLoader.LoadResultHandler resultHandler) {

    }

    @Override
    protected int loadFirstPage(final DataLoader.LoadResultHandler resultHandler) {

        if (currentPage != null && currentPage.hasLink("first")) {
            ApiHelper.Companion.getInstance().getClient().fetchPage(currentPage.getFirstLink("first").getHref(), getPageClass(),
                    createCallback(true, resultHandler));
            // Each branch that returns 1 has started one request, which reports to resultHandler
            // once. Returning 0 means nothing was started and paging is marked ready.
            return 1;
        } else if (!TextUtils.isEmpty(pageUrl)) {
            ApiHelper.Companion.getInstance().getClient().fetchPage(pageUrl, getPageClass(), createCallback(true, resultHandler));
            return 1;
        } else if (!initialLoaded) {
            // initialLoaded lets this fallback run at most once per loader instance.
            initialLoaded = true;
            loadInitial(resultHandler);
            return 1;
        }

        setReady(true, false);
        return 0;
    }

    protected void loadWithUrl(DataLoader.LoadResultHandler resultHandler, String pageUrl) {
        // currentPage is kept, so if it has a first link, that link still takes precedence over
        // this URL.
        this.pageUrl = pageUrl;
        loadFirstPage(resultHandler);
    }

    private ApiCallback.Callback<S> createCallback(final boolean firstPage, final DataLoader.LoadResultHandler handler) {
        return new ApiCallback.Callback<S>() {
            @Override
            public void onSuccess(S data) {
                handlePage(data);
            }

            public void handlePage(final S page) {
                // The result handler is told first, and only then is the page stored and checked,
                // so onPageLoaded sees the updated ready state.
                handler.onSuccess();

                currentPage = page;

                if (page.isPageEmpty() || !currentPage.hasLink("next")) {
                    setReady(true, true);
                }

                onPageLoaded(page, firstPage);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        };
    }

    @Override
    protected int loadNextPage(final DataLoader.LoadResultHandler resultHandler) {
        if (currentPage != null && currentPage.hasLink("next")) {
            ApiHelper.Companion.getInstance().getClient().fetchPage(currentPage.getFirstLink("next").getHref(), getPageClass(),
                    createCallback(false, resultHandler));
            return 1;
        }

        setReady(true, false);
        return 0;
    }
}
