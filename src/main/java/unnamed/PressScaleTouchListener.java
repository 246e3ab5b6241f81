/*
 * Shrinks a pressed clickable view to 0.7 scale over 150 ms and returns it to full size on
 * release; it never consumes the touch. Two flags coordinate the animations. If the finger lifts
 * while the shrink is still running, the scale-back waits for the shrink's end callback; otherwise
 * it starts at once.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class PressScaleTouchListener implements View.OnTouchListener {
    private final float pressScale = 0.7f;
    public boolean touching;
    public boolean animating;
    /**
     * When set, this view is animated instead of the view that was touched.
     */
    private View targetView;

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        View view = v;
        // Views that are not clickable get no animation.
        if (v.isClickable()) {

            if (targetView != null) {
                view = targetView;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touching = true;
                animating = true;
                // Copied into a local because view is reassigned above, and the anonymous listener
                // can only capture effectively final locals.
                View pressed = view;
                view.animate()
                        .scaleX(pressScale)
                        .scaleY(pressScale)
                        .setDuration(150)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Example: a tap lifted after 100 ms sees animating true and skips
                                // the scale-back; at 150 ms this callback sees touching false and
                                // scales back.
                                animating = false;
                                if (!touching) {
                                    scaleBack(pressed);
                                }
                            }
                        });
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                    event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                if (!animating) {
                    scaleBack(view);
                }

            }
        }

        // Returning false lets the view's own click handling still run.
        return false;
    }

    private void scaleBack(View view) {
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null);
    }
}
