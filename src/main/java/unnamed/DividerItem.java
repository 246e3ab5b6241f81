/*
 * Non-interactive separator row; it is always disabled and is drawn with item_divider.
 */
package unnamed;

public class DividerItem implements ListItem {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_divider;
    }
}
