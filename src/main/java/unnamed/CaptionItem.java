/*
 * Read-only caption row wrapping a text; it is always disabled and is drawn with the item_caption
 * layout.
 */
package unnamed;

public class CaptionItem implements ListItem{
    private CharSequence text;

    public CaptionItem(CharSequence text) {

        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_caption;
    }
}
