/*
 * Action-sheet row that also tracks selected and dismissable flags and can switch between a normal
 * and a compact selectable layout.
 */
package unnamed;

import android.content.Context;

public class SelectableItem extends ActionSheetItem {

    private boolean selected;
    private boolean dismissable;

    private int layoutResId = R.layout.item_selectable;

    public SelectableItem(Context context) {
        super(context);
    }

    public SelectableItem withCompact(boolean compact) {


        // Returns this, so it can be chained right after construction; passing false restores the
        // default layout.
        layoutResId = compact ? R.layout.item_selectable_compact : R.layout.item_selectable;
        return this;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    @Override
    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    /**
     * Listener for switch changes on a row, adding onSwitchChanged to the base item listener.
     */
    public interface SelectableItemListener extends ItemListener {
        void onSwitchChanged(ItemHolder holder, ListItem item, boolean checked);
    }
}
