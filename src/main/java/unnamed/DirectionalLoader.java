/*
 * Splits each load into a first-page or next-page request, chosen by a firstPage flag that callers
 * set beforehand. It also keeps a ready flag that subclasses set when paging stops.
 */
package unnamed;

public abstract class DirectionalLoader extends DefaultLoaderCondition {

    private boolean firstPage;
    private boolean ready;

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    @Override
    public int load(DataLoader.LoadResultHandler resultHandler) {
        // The flag is read at call time and is not reset afterwards, so it must be set before each
        // load.
        if (isFirstPage()) {
            return loadFirstPage(resultHandler);
        }
        return loadNextPage(resultHandler);
    }

    protected abstract int loadFirstPage(DataLoader.LoadResultHandler resultHandler);

    protected abstract int loadNextPage(DataLoader.LoadResultHandler resultHandler);

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready, boolean limitReached) {
        this.ready = ready;
    }
}
