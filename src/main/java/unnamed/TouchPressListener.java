/*
 * Turns raw touch events on a view into press and hold callbacks. On down it records the view as
 * the anchor, reports the start and posts a DelayedAction that reports a hold after delayMs. An up
 * after the hold reports end and then cancel; an up before it, or a cancel event, reports cancel
 * only and stops the pending action. onTouch always returns false, so the view's own touch
 * handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class TouchPressListener implements View.OnTouchListener {
    private final int delayMs;
    private final PressCallback callback;
    private final Object token;

    /**
     * Non-null while a press is in progress; further down events are ignored until it is cleared,
     * so only one press is tracked at a time.
     */
    private View anchorView;
    private DelayedAction pendingAction;
    private boolean pressed;

    public TouchPressListener(int delayMs, PressCallback callback, Object token) {
        this.delayMs = delayMs;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Move events are ignored, so sliding off the view does not end the press.
            case MotionEvent.ACTION_CANCEL:
                cancelPress(v);
                break;
            case MotionEvent.ACTION_DOWN:
                startPress(v);
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) finishPress(v);
                else cancelPress(v);
                break;
        }
        return false;
    }

    private void startPress(final View v) {
        // A down during an active press keeps the original anchor and timer.
        if (anchorView == null) {
            anchorView = v;
            pressed = false;
            callback.onPressStarted(anchorView, delayMs, token);
            v.postDelayed(pendingAction = new DelayedAction() {
                @Override
                protected void onDelayElapsed() {
                    holdStart(anchorView);
                }
            }, delayMs);
        }
    }

    private void holdStart(View v) {
        if (anchorView == v) {
            pressed = true;
            callback.onHoldStarted(anchorView, token);
        }
    }

    private void finishPress(View v) {
        if (anchorView == v) {
            callback.onPressEnded(anchorView, token);
            // Cancel is reported after end as well, so callbacks can use onPressCancelled as the
            // common cleanup for every finished press.
            callback.onPressCancelled(anchorView, token);
            anchorView = null;
        }
    }

    private void cancelPress(View v) {
        // The pending action cannot be withdrawn from the view's queue here, so it is flagged as
        // cancelled and its run becomes a no-op.
        if (anchorView == v) {
            anchorView = null;
            callback.onPressCancelled(v, token);
            if (pendingAction != null) {
                pendingAction.cancel();
                pendingAction = null;
            }
        }
    }

    public interface PressCallback {
        void onPressStarted(View v, int delayMs, Object token);

        void onHoldStarted(View v, Object token);

        void onPressCancelled(View v, Object token);

        void onPressEnded(View v, Object token);
    }

    /**
     * Runnable whose run does nothing once cancel has been called. The private constructor limits
     * subclasses to this outer class.
     */
    abstract static class DelayedAction implements Runnable {
        private boolean cancelled;

        private DelayedAction() {
        }

        @Override
        public void run() {
            if (!cancelled) {
                onDelayElapsed();
            }
        }

        protected abstract void onDelayElapsed();

        public void cancel() {
            cancelled = true;
        }
    }
}
