/*
 * Read-only text row wrapping a CharSequence; it is always disabled and is drawn with the
 * item_text layout.
 */
package unnamed;

public class TextItem2 implements ListItem {

    private CharSequence text;

    public TextItem2(CharSequence text) {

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
        return R.layout.item_text;
    }
}
