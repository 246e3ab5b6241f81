/*
 * Groups Animation2 objects so they start, cancel and share a duration, interpolator and listener
 * as one unit. play and the setters take effect only before start. start pushes the shared
 * settings onto each animation and, when a listener is set, hooks each one to a shared adapter.
 * The adapter reports start once, on the first child start, and end once, when its end count
 * reaches the number of animations. It then clears its own counters and the set's started flag so
 * the set can be started again.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class AnimationSet {
	
    private Interpolator interpolator;
    private boolean started;
    /**
     * -1 means no shared duration, so start keeps each animation's own duration while this is
     * negative.
     */
    private long duration = -1;
    AnimationListener listener;

    final ArrayList<Animation2> animators = new ArrayList<Animation2>();

    private final AnimatorAdapter adapterListener = new AnimatorAdapter() {
        private int endCount = 0;
        private boolean started = false;

        @Override
        public void onAnimationStart(View view) {
            // The adapter has its own started flag, so only the first child start reaches the
            // listener.
            if (started) return;

            started = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        void reset() {
            endCount = 0;
            started = false;
            AnimationSet.this.reset();
        }

        @Override
        public void onAnimationEnd(View view) {
            endCount++;
            // For example, with three animations the listener's end fires on the third
            // onAnimationEnd, and the count restarts at 0.
            if (endCount == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }

                reset();
            }
        }
    };

    public AnimationSet() {
    }

    public AnimationSet play(Animation2 animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public AnimationSet playAfter(Animation2 anim1, Animation2 anim2) {
        animators.add(anim1);
        // Delays the second animation by the first one's duration so it begins as the first ends.
        // For example, a 300 ms first animation gives the second a 300 ms start delay.
        anim2.setStartDelay(anim1.getDuration());
        animators.add(anim2);
        return this;
    }

    public void start() {
        if (started) {
            return;
        }

        for (Animation2 anim : animators) {
            if (duration >= 0) {
                anim.setDuration(duration);
            }

            if (interpolator != null) {
                anim.setInterpolator(interpolator);
            }

            // The adapter is attached only when a listener exists. Without one, no child reports
            // back, so started stays true until cancel.
            if (listener != null) {
                anim.setListener(adapterListener);
            }

            anim.start();
        }

        started = true;
    }

    void reset() {
        started = false;
    }

    public void cancel() {
        if (!started) {
            return;
        }

        for (Animation2 anim : animators) {
            anim.cancel();
        }

        started = false;
    }

    public AnimationSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public AnimationSet setInterpolator(Interpolator interp) {
        if (!started) {
            this.interpolator = interp;
        }
        return this;
    }

    public AnimationSet setListener(AnimationListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }
}
