/*
 * Binds an AmountItem to a row whose text view shows the formatted display amount and, when
 * tapped, reports that item's amount and id to the listener. The click handler is set once in
 * onAttached and reads the holder's current value at click time, so it always reports the item
 * most recently bound to that holder.
 */
package unnamed;

import android.view.View;

import com.facebook.R;

import java.text.NumberFormat;

public class AmountBinder extends BaseItemBinder<AmountItem> {
    private final AmountListener listener;
    private final NumberFormat formatter;

    public AmountBinder(AmountListener listener, NumberFormat formatter) {
        this.listener = listener;
        this.formatter = formatter;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.findTextView(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmountItem amount = AmountBinder.this.readValue(holder);
                AmountBinder.this.listener.onAmountSelected(amount.amount, amount.id);
            }
        });
    }

    @Override
    public void bindTo(AmountItem item, ItemHolder holder) {
        super.bindTo(item, holder);
        // The formatted displayAmount is placed into the amount_format string resource, while a
        // click reports the separate amount field.
        holder.findTextView(R.id.text).setText(holder.getContext().getString(R.string.amount_format, formatter.format(item.displayAmount)));
    }
    
    public interface AmountListener {
        void onAmountSelected(int amount, String id);
    }
}
