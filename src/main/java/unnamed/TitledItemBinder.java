/*
 * Fills the shared title row for ActionSheetItem types: the title and its content description, the
 * subtitle and caption shown or hidden by ContentTextFormatter, an icon only for highlighted
 * items, the activated state from isExpanded, and the row's content description from getExtra.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

public class TitledItemBinder<T extends ActionSheetItem> extends ItemBinder<T> {
  public TitledItemBinder(ItemListener listener) {
    super(listener);
  }

  @Override
  public void bindTo(T value, ItemHolder holder) {
    super.bindTo(value, holder);
    // The title and icon ids come from the imported library R, while content and description come
    // from this package's R.
    TextView title = holder.findView(R.id.title);
    TextView content = holder.findView(unnamed.R.id.content);
    TextView description = holder.findView(unnamed.R.id.description);
    ImageView icon = holder.findView(R.id.icon);
    title.setText(value.getTitle());
    title.setContentDescription(value.getTitle());
    ContentTextFormatter.setTextOrHide(content, value.getSubtitle());
    ContentTextFormatter.setTextOrHide(description, value.getCaption());
    if (value.isHighlighted()) {
      icon.setVisibility(View.VISIBLE);
      icon.setImageDrawable(value.getIcon());
    } else {
      // GONE rather than INVISIBLE, so a row without an icon leaves no space for one.
      icon.setVisibility(View.GONE);
    }
    title.setActivated(value.isExpanded());
    holder.getItemView().setContentDescription(value.getExtra());
  }
}
