/*
 * Shows ContentItem rows in a single item_rejected_image layout, bound by a RejectedItemBinder
 * that forwards clicks to the given listener. Row IDs are taken from each item's ID hash.
 */
package unnamed;

import com.facebook.R;
import com.caltevik.android.api.content.ContentItem;

import java.util.List;

public class ContentItemAdapter extends BindingAdapter {
    private final ListDataHolder itemAdapter = new ListDataHolder(R.layout.item_rejected_image) {
        @Override
        protected int getItemIdAt(int position) {
            return ((ContentItem) getItem(position)).getID().hashCode();
        }
    };

    public ContentItemAdapter(RejectedItemBinder.OnItemClickListener listener) {
        setDataHolder(itemAdapter);

        RejectedItemBinder itemBinder = new RejectedItemBinder(listener);
        StrategyDataBinder dataBinder = new StrategyDataBinder();
        dataBinder.registerStrategy(R.layout.item_rejected_image, itemBinder);
        setDataBinder(dataBinder);
    }

    /**
     * Replaces the whole list in the single holder.
     */
    public void setItems(List<ContentItem> items) {
        itemAdapter.setItems(items);
    }
}
