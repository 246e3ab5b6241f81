/*
 * Binds a SelectableItem to a title row with a Switch whose checked state shows the item's
 * dismissable flag, and reports each toggle by the user through onSwitchChanged.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchCheckableItemBinder extends TitledItemBinder<SelectableItem> {

    private final SelectableItem.SelectableItemListener listener;

    public SwitchCheckableItemBinder(SelectableItem.SelectableItemListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        Switch view = holder.findView(R.id.checkable);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SelectableItem item = readValue(holder);
                // setChecked in bindTo also fires this listener; when the flag already matches,
                // nothing is stored or reported, so rebinding does not count as a change.
                if (item.isDismissable() != isChecked) {
                    item.setDismissable(isChecked);
                    listener.onSwitchChanged(holder, item, isChecked);
                }
            }
        });
    }

    @Override
    public void bindTo(SelectableItem value, ItemHolder holder) {
        super.bindTo(value, holder);
        Switch view = holder.findView(R.id.checkable);
        view.setEnabled(value.isEnabled());
        view.setChecked(value.isDismissable());
    }
}
