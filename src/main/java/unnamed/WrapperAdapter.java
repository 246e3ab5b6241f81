/*
 * Composes an optional header, a loader section and an optional footer into one
 * CompositeDataHolder, rebuilding its holder list in that order whenever the header or footer
 * changes. The loader section is an AdapterManager around the wrapped data holder that carries
 * optional leading and trailing rows; setLoading puts a loading placeholder into one of these
 * slots the first time, then only enables or disables it.
 */
package unnamed;

/**
 * Combines another list with header, footer and an optional loading indicator.
 */
public abstract class WrapperAdapter<T extends DataHolder> extends CompositeDataHolder {

    private final Object lock = new Object();
    private final T wrapped;

    private DataHolder header, footer;
    private AdapterManager loader;

    public WrapperAdapter(T wrapped) {
        this.wrapped = wrapped;
        // Building here ensures the loader section exists before any count or loading call.
        rebuild();
    }

    private void rebuild(){
        clearHolders();
        if (header != null) { addHolder(header); }
        // The loader is made once and reused across rebuilds, so its leading and trailing rows
        // survive header or footer changes.
        if (loader == null) { createLoader(); }
        addHolder(loader);
        if (footer != null) { addHolder(footer); }
    }

    public void setHeader(DataHolder header) {
        this.header = header;
        rebuild();
    }

    public void setFooter(DataHolder footer) {
        this.footer = footer;
        rebuild();
    }

    private void createLoader(){
        loader = new AdapterManager();
        loader.setDataHolder(wrapped);
    }

    public T getWrapped(){
        return wrapped;
    }

    public int getCount() {
        int count = 0;
        if (header != null) { count += header.getItemCount(); }
        // Counts rows before the wrapped content; e.g. a two-row header plus a leading row gives
        // 3.
        if (loader.hasLeading()) { count += 1; }
        return count;
    }

    public void insertItem(Object item, int viewType) {
        loader.setLeading(item, viewType, 0);
    }

    public void appendItem(Object item, int viewType) {
        loader.setTrailing(item, viewType, 1);
    }

    public void setLoading(boolean leading, boolean loading) {
        if (leading) {
            if (loader.getLeadingData() == null) {
                // The lock object serves as the placeholder's data, so the slot is filled once and
                // later calls only toggle it.
                insertItem(lock, R.layout.list_item_loading);
            }
            loader.setLeadingEnabled(loading);
        } else {
            if (loader.getTrailingData() == null) {
                appendItem(lock, R.layout.list_item_loading);
            }
            loader.setTrailingEnabled(loading);
        }
    }
}
