/*
 * Fills in white the part of its bounds outside the inscribed oval and leaves the oval
 * see-through. The shape is rebuilt on every setBounds call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    final Path path = new Path();
    private final Paint paint = new Paint();

    public CircleDrawable() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        RectF rectF = new RectF(left, top, right, bottom);
        // The outline goes clockwise around the rectangle from the top centre, then the arc runs
        // counter-clockwise (negative sweep) from the same point. Under the path's default winding
        // fill the two cancel inside the oval, so only the corners are filled.
        path.reset();
        path.moveTo((rectF.left + rectF.right) / 2, rectF.top);
        path.lineTo(rectF.right, rectF.top);
        path.lineTo(rectF.right, rectF.bottom);
        path.lineTo(rectF.left, rectF.bottom);
        path.lineTo(rectF.left, rectF.top);
        path.lineTo((rectF.left + rectF.right) / 2, rectF.top);
        path.arcTo(rectF, -90, -359, false);
        // The sweep stops one degree short of a full turn, and close joins the arc's end back to
        // the top centre.
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
