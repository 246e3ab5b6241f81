/*
 * Attaches click listeners, keyed by view id, to a row's views each time a holder is attached. The
 * ids are keys in a SparseArray, so a repeated id keeps only the last listener put for it.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ClickListenerBinder extends ContentSection<Void> {
    private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

    /**
     * With this constructor nothing is registered, so onAttached sets no listeners.
     */
    public ClickListenerBinder() {
    }

    public ClickListenerBinder(View.OnClickListener onClickListener, int... ids) {
        this();
        registerClicks(onClickListener, ids);
    }

    private void registerClicks(View.OnClickListener listener, int... ids) {
        for (int i : ids) {
            listeners.put(i, listener);
        }
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        for (int i = 0; i < listeners.size(); i++) {
            int keyAt = listeners.keyAt(i);
            View.OnClickListener valueAt = listeners.valueAt(i);
            // Id 0 stands for the row itself
            View itemView = keyAt == 0 ? holder.getItemView() : holder.findView(keyAt);
            itemView.setOnClickListener(valueAt);
        }
    }
}
