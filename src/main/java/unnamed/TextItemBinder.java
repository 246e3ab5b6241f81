/*
 * Binds a square text tile. On attach it sets the row's RatioedLinearLayout to a 1:1 ratio and
 * sends taps to the listener with the holder's current TextItem. On bind it fills in the title and
 * caption.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.ui.widgets.viewgroup.RatioedLinearLayout;

public class TextItemBinder extends ContentSection<TextItem> {
    private final TextItemListener listener;

    public interface TextItemListener {
        void onTextItemClick(ItemHolder holder, TextItem textItem);
    }

    public TextItemBinder(TextItemListener textItemListener) {
        listener = textItemListener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        ((RatioedLinearLayout) holder.getItemView()).setRatio(1, 1);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextItemClick(holder, readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(TextItem textItem, ItemHolder holder) {
        super.bindTo(textItem, holder);
        TextView title = holder.findTextView(R.id.title);
        TextView caption = holder.findTextView(R.id.caption);
        // Both texts are set as given; an empty title or caption leaves its view visible but blank
        // rather than hidden.
        title.setText(textItem.getTitle());
        caption.setText(textItem.getCaption());
    }
}
