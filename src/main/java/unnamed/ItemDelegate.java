/*
 * Shows or hides a group of child views per bound item, inflating ViewStubs the first time an item
 * is visible. Constructor ids come in pairs of stub id then content id; bindTo inflates any stubs
 * still present, sets each found content view to VISIBLE or GONE, and calls onBound only for
 * visible items with at least one content view. The lifecycle overrides are final, ignore attach,
 * and forward to the onShown, onHidden and onUnbound hooks only for items isVisible accepts.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;

/**
 * Specialized binder that inflates and hides layouts.
 */
public abstract class ItemDelegate<T> extends BaseItemBinder<T> {

    // Private

    private final int[] stubIds;
    private final int[] contentIds;

    // Construction

    public ItemDelegate(int ... ids) {
        stubIds = new int[ids.length / 2];
        contentIds = new int[ids.length / 2];
        for (int i = 0; i < stubIds.length; i++) {
            // Example: ids (s1, c1, s2, c2) give stubIds {s1, s2} and contentIds {c1, c2}; an odd
            // trailing id is dropped by the integer division.
            stubIds[i] = ids[2 * i];
            contentIds[i] = ids[2 * i + 1];
        }
    }

    // Methods

    @Override
    public final void bindTo(T value, final ItemHolder holder) {
        super.bindTo(value, holder);
        boolean visible = isVisible(holder, value);
        if (visible) { // Make the stub visible and set it up
            boolean flag = false;
            for (int id : stubIds) {
                // findViewById is used instead of the holder's cache; an inflated stub leaves the
                // hierarchy, so later binds of the same view find null and skip inflation.
                ViewStub stub = holder.getItemView().findViewById(id);
                if (stub != null) {
                    flag = true;
                    stub.inflate();
                }
            }
            if (flag){ onStubInflated(holder); }
        }
        // Change the visibility of the content
        boolean changed = false;
        for (int id : contentIds) {
            View view = holder.findView(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                // changed becomes true only when the item is visible and a content view was found,
                // so hidden items never reach onBound.
                changed |= visible;
            }
        }
        // Bind if visible or stay invisible
        if (changed) {
            onBound(value, holder);
        }
    }

    @Override
    public final void onAttached(ItemHolder holder) {
        // Swallow
    }

    @Override
    public final void onDetached(ItemHolder holder) {
        super.onDetached(holder);
        if (isVisible(holder, readValue(holder))) {
            onShown(holder);
        }
    }

    @Override
    public final void onRecycled(ItemHolder holder) {
        super.onRecycled(holder);
        if (isVisible(holder, readValue(holder))) {
            onHidden(holder);
        }
    }

    @Override
    public final void unbind(ItemHolder holder) {
        if (isVisible(holder, readValue(holder))) {
            onUnbound(holder);
        }
        super.unbind(holder);
    }

    protected abstract boolean isVisible(ItemHolder holder, T value);

    protected void onBound(T value, ItemHolder holder){
        // Default stub
    }

    protected void onStubInflated(ItemHolder holder){

    }

    protected void onShown(ItemHolder holder){

    }

    protected void onHidden(ItemHolder holder){

    }

    protected void onUnbound(ItemHolder holder){

    }
}
