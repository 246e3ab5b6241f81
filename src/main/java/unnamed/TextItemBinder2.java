/*
 * Shows a TextItem2's text in a row whose root view is a TextView, after the parent binder sets
 * click state from isEnabled.
 */
package unnamed;

import android.widget.TextView;

public class TextItemBinder2 extends ItemBinder<TextItem2> {

    public TextItemBinder2(ItemListener listener) {
        super(listener);
    }

    @Override
    public void bindTo(TextItem2 value, ItemHolder holder) {
        super.bindTo(value, holder);
        TextView textView = (TextView) holder.getItemView();
        textView.setText(value.getText());
    }
}
