/*
 * Binds a ToggleItem to a row with a Switch, an EditText and a clickable text area. Toggling the
 * switch stores the selection, shows or hides the editor and reports the change. The editor's text
 * is saved as the label and reported when the editor loses focus. A tap on the text area is
 * reported as a label click.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

public class SwitchItemBinder extends ItemBinder<ToggleItem> {

  private final ToggleItem.ToggleItemListener listener;

  public SwitchItemBinder(ToggleItem.ToggleItemListener listener) {
    super(listener);
    this.listener = listener;
  }

  @Override
  public void onAttached(final ItemHolder holder) {
    super.onAttached(holder);
    final Switch switchView = holder.findView(R.id.checkable);
    final EditText editText = holder.findView(R.id.text_editor);
    View textLayout = holder.findView(R.id.text_layout);
    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ToggleItem item = readValue(holder);
        item.setSelected(isChecked);
        // INVISIBLE rather than GONE, so the editor keeps its space while the switch is off.
        editText.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        listener.onSelectionChanged(holder, item, isChecked);
      }
    });
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any editor action only drops focus, which sends the text through the focus listener
        // below; returning true consumes the action.
        textView.clearFocus();
        return true;
      }
    });
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // The label is read back only on focus loss, so typing alone never changes the item.
        if (!hasFocus) {
          ToggleItem item = readValue(holder);
          item.setLabel(editText.getText().toString());
          listener.onLabelChanged(holder, item, item.getLabel());
        }
      }
    });
    textLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onLabelClick(holder, readValue(holder));
      }
    });
  }

  @Override
  public void bindTo(ToggleItem value, ItemHolder holder) {
    super.bindTo(value, holder);
    Switch switchView = holder.findView(R.id.checkable);
    EditText text = holder.findView(R.id.text_editor);
    // setChecked fires the switch listener above whenever the checked state actually changes, so
    // binding can call onSelectionChanged.
    switchView.setChecked(value.isSelected());
    text.setVisibility(value.isSelected() ? View.VISIBLE : View.INVISIBLE);
    text.setText(value.getLabel());
    // If the editor still had focus from an earlier binding, clearing it here runs the focus
    // listener above.
    text.clearFocus();
  }
}
