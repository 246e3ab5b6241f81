/*
 * Animates a checkmark stroke laid out in percent coordinates of the bounds. The animated x runs
 * from the start point's x to the end point's x, and each frame rebuilds the path from the start
 * point up to that x.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;

public class CheckmarkDrawable extends AnimatedPathDrawable {

    private final Point startPoint = new Point(25, 48);
    private final Point midPoint = new Point(44, 65);
    private final Point endPoint = new Point(75, 35);

    public CheckmarkDrawable(Rect bounds) {
        super(bounds);
        setStartValue(bounds.width() * startPoint.x / 100).setEndValue(bounds.width() * endPoint.x / 100);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        path.reset();
        path.moveTo(bounds.width() * startPoint.x / 100, bounds.height() * startPoint.y / 100);

        int animatedX = (int) animator.getAnimatedValue();

        // Up to the corner, y follows the first segment; past it, the whole first segment is drawn
        // and y follows the second. With 200x200 bounds the points are (50,96), (88,130) and
        // (150,70): x 69 gives y 113, and x 100 gives about 118.
        if (animatedX <= bounds.width() * midPoint.x / 100) {
            int y = (int) ((float) ((midPoint.y - startPoint.y) * (animatedX - bounds.width() * startPoint.x / 100)) / (midPoint.x
                            - startPoint.x) + bounds.height() * startPoint.y / 100);
            path.lineTo(animatedX, y);
        } else {
            path.lineTo(bounds.width() * midPoint.x / 100, bounds.height() * midPoint.y / 100);
            int y = (int) ((float) (endPoint.y - midPoint.y) / (endPoint.x
                    - midPoint.x) * (animatedX - bounds.width() * midPoint.x / 100) + bounds.height() * midPoint.y / 100);
            path.lineTo(animatedX, y);
        }
        invalidateSelf();
    }
}
