/*
 * A list section row whose button, wired each time the row's holder is attached, calls the
 * listener's showErrorDialog.
 */
package unnamed;

import android.view.View;

/**
 * The header row above the paging cases; its button tells the listener.
 */
public class EmptyStateBinder extends ContentSection<Object> {

    public interface EmptyStateListener {
        void showErrorDialog();
    }

    private final EmptyStateListener listener;

    public EmptyStateBinder(EmptyStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        // Runs the base attachment first. Each attach sets a new click listener that replaces the
        // previous one.
        super.onAttached(holder);
        holder.findView(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showErrorDialog();
            }
        });
    }
}
