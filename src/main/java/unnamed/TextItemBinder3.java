/*
 * Binds a text content item: its title goes into the body text view as both text and content
 * description, text building is left to the base binder, and an optional background touch area
 * sends an extra-action callback for the bound item.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.TextItem;

public class TextItemBinder3 extends ContentItemViewHolder<ContentItem> {

    @Override
    public void bindTo(ContentItem content, ItemHolder holder) {
        // The cast means this binder handles only TextItem content; any other ContentItem throws
        // ClassCastException.
        bindTextItem((TextItem) content, holder);
    }

    @Override
    protected CharSequence buildText(ContentItem content, ItemHolder holder) {
        return getTextContent((TextItem) content, holder);
    }

    public TextItemBinder3(ContentItemListener listener, ParcelableMap store) {
        super(listener, store);
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        View extraTouch = holder.findView(R.id.background_touch);
        // Without the background touch view no extra action is wired; the click reads the holder's
        // current value, so it reports whatever is bound when the click happens.
        if (extraTouch != null) {
            extraTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onItemExtraAction(holder, readValue(holder));
                }
            });
        }
    }

    public void bindTextItem(TextItem item, ItemHolder holder) {
        // The base bind runs first, then the title is shown and also used as the accessibility
        // description.
        super.bindTo(item, holder);
        TextView body = holder.findTextView(R.id.body);
        body.setText(item.getTitle());
        body.setContentDescription(item.getTitle());
    }

    protected CharSequence getTextContent(TextItem item, ItemHolder holder) {
        return super.buildText(item, holder);
    }
}
