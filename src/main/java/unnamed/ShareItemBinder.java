/*
 * Binds a ShareOption to a cell by putting its icon and label into the views with ids icon and
 * title. onAttached installs one click listener per holder, which forwards the holder and its
 * current option to the listener given at construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

public class ShareItemBinder extends ContentSection<ShareOption> {

  private final ItemClickListener clickListener;

  public ShareItemBinder(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onAttached(final ItemHolder holder) {
    super.onAttached(holder);

    holder.getItemView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The value is read when the click happens, so a recycled holder reports the option it
        // shows now, not the one it held when attached.
        clickListener.onItemClick(holder, readValue(holder));
      }
    });
  }

  @Override
  public void bindTo(ShareOption item, ItemHolder holder) {
    super.bindTo(item, holder);

    ImageView imageView = holder.findView(R.id.icon);
    TextView textView = holder.findView(R.id.title);

    imageView.setImageDrawable(item.getIcon(holder.getContext()));
    textView.setText(item.getLabel(holder.getContext()));
  }

  public interface ItemClickListener {
    void onItemClick(ItemHolder holder, ShareOption item);
  }

}
