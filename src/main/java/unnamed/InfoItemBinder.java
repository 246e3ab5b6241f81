/*
 * Shows a CaptionItem's text in a row whose root view is a TextView, after the parent binder sets
 * click state from isEnabled.
 */
package unnamed;

import android.widget.TextView;

public class InfoItemBinder extends ItemBinder<CaptionItem> {

    public InfoItemBinder(ItemListener listener) {
        super(listener);
    }

    @Override
    public void bindTo(CaptionItem value, ItemHolder holder) {
        super.bindTo(value, holder);
        TextView textView = (TextView) holder.getItemView();
        textView.setText(value.getText());
    }
}
