/*
 * Defers a binder's load step until the holder's item view is attached to a window, has been laid
 * out and has not yet loaded, keeping the last two conditions as flags in the holder's tag map.
 * Binding, a layout change, detachment and an explicit reset all lead into loadIfReady, which
 * calls onLoaded once until the loaded flag is cleared again by recycle, unbind or a reset method.
 * Subclasses override onLoaded to do the work and must call super so the flag gets set; without it
 * every later trigger would load again.
 */
package unnamed;

import android.view.View;

/**
 * Binder that waits for the layout pass before loading its content.
 */
public abstract class BaseImageBinder<T> extends BaseItemBinder<T> {

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        // Bind when the view is laid out
        holder.getItemView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posting runs the flag update and load after the current layout callback returns;
                // the value is read from the holder when the runnable runs rather than captured
                // here, so a later bind's value is used.
                holder.getItemView().post(new Runnable() {
                    @Override
                    public void run() {
                        holder.setTag(STATE_LAID_OUT, true);
                        loadIfReady(readValue(holder), holder);
                    }
                });
            }
        });
    }

    @Override
    public void bindTo(T value, ItemHolder holder) {
        super.bindTo(value, holder);
        loadIfReady(value, holder);
    }

    private void loadIfReady(final T value, final ItemHolder holder){
        // All three must hold: a bind before the first layout does nothing, and the later layout
        // callback then performs the load.
        if (isAttached(holder) && isLaidOut(holder) && !isLoaded(holder)) {
            onLoaded(value, holder);
        }
    }

    @Override
    public void onDetached(ItemHolder holder) {
        super.onDetached(holder);
        loadIfReady(readValue(holder), holder);
    }

    @Override
    public void onRecycled(ItemHolder holder) {
        super.onRecycled(holder);
        // Clearing only the loaded flag lets a reused holder load again on its next bind; the
        // laid-out flag stays, so that bind can load at once if the view is attached.
        clearLoaded(holder);
    }

    protected void onLoaded(final T value, final ItemHolder holder){
        holder.setTag(STATE_LOADED, true);
    }

    protected void clearLoaded(final ItemHolder holder){
        holder.setTag(STATE_LOADED, null);
    }

    /**
     * Tag keys in the holder's tag map; ItemHolder.reset clears them.
     */
    private static final String STATE_LAID_OUT = "STATE_LAID_OUT";
    private static final String STATE_LOADED = "STATE_LOADED";

    private boolean isAttached(ItemHolder holder){
        return holder.getItemView().getWindowToken() != null;
    }

    private boolean isLaidOut(ItemHolder holder){
        // A missing tag counts as false, which is the state right after ItemHolder.reset clears
        // the tag map.
        Boolean value = holder.getTag(STATE_LAID_OUT);
        return value != null && value;
    }

    private boolean isLoaded(ItemHolder holder){
        Boolean value = holder.getTag(STATE_LOADED);
        return value != null && value;
    }

    /**
     * With both flags cleared nothing loads until the next layout change sets the laid-out flag
     * again.
     */
    protected void resetLayoutState(ItemHolder holder){
        holder.setTag(STATE_LAID_OUT, null);
        clearLoaded(holder);
    }

    /**
     * Unlike resetLayoutState, this retries straight away, so the content reloads at once when the
     * view is attached and already laid out.
     */
    protected void resetLoadState(ItemHolder holder){
        holder.setTag(STATE_LOADED, null); // Reset loaded flag
        loadIfReady(readValue(holder), holder);
    }

    @Override
    public void unbind(ItemHolder holder) {
        clearLoaded(holder);
        super.unbind(holder);
    }
}
