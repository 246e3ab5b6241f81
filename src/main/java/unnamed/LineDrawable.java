/*
 * Draws a horizontal stroke at y = 1 that grows from x = 0 to the animated value, which runs from
 * bounds.left to bounds.right.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class LineDrawable extends AnimatedPathDrawable  {

    public LineDrawable(Rect bounds) {
        super(bounds);
        setStartValue(bounds.left).setEndValue(bounds.right);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        path.reset();
        path.moveTo(0, 1);
        path.lineTo((int) animator.getAnimatedValue(), 1);
        invalidateSelf();
    }
}
