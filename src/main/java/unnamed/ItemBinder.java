/*
 * Each attached row's click and long click go to the ItemListener. The item is read from the
 * holder when the event fires, so a recycled view reports the item it shows now. On each bind, the
 * item's enabled flag decides whether the view takes clicks and long clicks. Subclasses call super
 * in both methods and then fill in their own views.
 */
package unnamed;

import android.view.View;

/**
 * Forwards clicks and long clicks on an item view to an {@link ItemListener}.
 */
public class ItemBinder<T extends ListItem> extends BaseItemBinder<T> {

    private final ItemListener itemListener;

    public ItemBinder(ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        View view = holder.getItemView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(holder, readValue(holder));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener's return value decides whether the long click is consumed.
                return itemListener.onItemLongClick(holder, readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(T value, ItemHolder holder) {
        super.bindTo(value, holder);
        View view = holder.getItemView();
        view.setClickable(value.isEnabled());
        view.setLongClickable(value.isEnabled());
    }
}
