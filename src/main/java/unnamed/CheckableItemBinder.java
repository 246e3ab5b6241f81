/*
 * Binds a SelectableItem to a CheckableLinearLayout row. When the item is selected, a tap flips
 * its dismissable flag, copies it to the row's checked state and reports it through
 * onSwitchChanged. When it is not selected, a tap is reported as a plain item click.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.ui.widgets.viewgroup.CheckableLinearLayout;

public class CheckableItemBinder extends TitledItemBinder<SelectableItem> {

  private final SelectableItem.SelectableItemListener listener;

  public CheckableItemBinder(SelectableItem.SelectableItemListener listener) {
    super(listener);
    this.listener = listener;
  }

  @Override
  public void onAttached(final ItemHolder holder) {
    super.onAttached(holder);
    final CheckableLinearLayout layout = (CheckableLinearLayout) holder.getItemView();
    // This replaces the click listener that super.onAttached set, so taps take this branch
    // instead; long clicks still reach the parent's handler.
    layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SelectableItem item = readValue(holder);
        if (item.isSelected()) {
          item.setDismissable(!item.isDismissable());
          layout.setChecked(item.isDismissable());
          listener.onSwitchChanged(holder, item, item.isDismissable());
        } else {
          listener.onItemClick(holder, item);
        }
      }
    });
  }

  @Override
  public void bindTo(SelectableItem value, ItemHolder holder) {
    super.bindTo(value, holder);
    CheckableLinearLayout layout = (CheckableLinearLayout) holder.getItemView();
    // The row takes clicks when the item is selected or enabled, and its checked state shows the
    // dismissable flag, not isSelected.
    layout.setClickable(value.isSelected() || value.isEnabled());
    layout.setChecked(value.isDismissable());
    layout.setEnabled(value.isEnabled());
  }
}
