/*
 * Row holding a label and a selected flag, drawn with item_toggle. isEnabled always returns false,
 * and user changes are reported through ToggleItemListener.
 */
package unnamed;

public class ToggleItem implements ListItem {
    private boolean selected;
    private String label;

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_toggle;
    }

    /**
     * Callbacks for a toggle row: selection changes, label edits and label taps, each given the
     * holder and the item.
     */
    public interface ToggleItemListener extends ItemListener {
        void onSelectionChanged(ItemHolder holder, ToggleItem item, boolean selected);

        void onLabelChanged(ItemHolder holder, ToggleItem item, String label);

        void onLabelClick(ItemHolder holder, ToggleItem item);
    }
}
