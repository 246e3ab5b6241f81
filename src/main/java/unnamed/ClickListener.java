/*
 * Turns a View click into a call on the ClickHandler and passes along the fixed actionId given at
 * construction, so one handler can tell several listeners apart.
 */
package unnamed;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int actionId;

    public ClickListener(ClickHandler handler, int actionId) {
        this.handler = handler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View sourceView) {
        this.handler.onItemClick(this.actionId, sourceView);
    }

    public interface ClickHandler {
        void onItemClick(int sourceId, View view);
    }
}
