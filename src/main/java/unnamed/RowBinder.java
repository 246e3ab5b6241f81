package unnamed;

import android.view.View;

/**
 * A plain row (case or collection in a profile list): a tap hands the row's item to the listener.
 */
public class RowBinder extends BaseItemBinder<Object> {

    public interface RowClickListener {
        void onRowItemClick(ItemHolder holder, Object item);
    }

    private final RowClickListener listener;

    public RowBinder(RowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowItemClick(holder, getBoundItem(holder));
            }
        });
    }
}
