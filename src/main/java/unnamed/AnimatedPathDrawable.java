/*
 * Base for drawables that stroke a Path which a subclass rebuilds on each animation frame.
 * startAnimation builds a ValueAnimator from the configured start value, end value, delay and
 * duration, and registers this object as its update listener. The subclass's onAnimationUpdate
 * reads the current integer, rebuilds the path and invalidates, and draw strokes whatever path is
 * current. The setters return this, so a whole configuration can be chained in one expression.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AnimatedPathDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    private int color = 0xFFFFFF;
    private int strokeWidth = 1;
    private int startValue = 0;
    private int endValue = 1;
    private int duration = 1000;
    private long startDelay = 0;
    /**
     * Replaced on every startAnimation; subclasses read the frame value from it.
     */
    protected ValueAnimator animator;

    protected final Path path = new Path();

    private final Paint paint = new Paint();
    /**
     * Subclasses compute their coordinates from this rectangle, which is separate from the
     * Drawable's own getBounds.
     */
    protected Rect bounds;

    private AnimatedPathDrawable() {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public AnimatedPathDrawable(Rect bounds) {
        this();
        this.bounds = bounds;
    }

    /**
     * Any earlier animator is detached and cancelled first, so two animators never write the same
     * path. Start value, end value, delay and duration are read only here, so changing them later
     * affects only the next start.
     */
    public void startAnimation() {
        if (animator != null) {
            animator.removeUpdateListener(this);
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
        animator.start();
    }

    public AnimatedPathDrawable setColor(int color) {
        this.color = color;
        paint.setColor(color);
        return this;
    }

    public AnimatedPathDrawable setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        return this;
    }

    public AnimatedPathDrawable setStartValue(int startValue) {
        this.startValue = startValue;
        return this;
    }

    public AnimatedPathDrawable setEndValue(int endValue) {
        this.endValue = endValue;
        return this;
    }

    public AnimatedPathDrawable setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimatedPathDrawable setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Does nothing here, so the path stays empty unless a subclass fills it.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {}
}
