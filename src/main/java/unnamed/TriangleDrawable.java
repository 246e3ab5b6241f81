/*
 * Fills a triangle with its base along the top and its apex at the bottom centre of a
 * width-by-height box. setSize sets that box and the intrinsic size, and setFlipped turns the
 * triangle upside down. Until setSize is called the size is 0 and nothing is drawn. The path
 * starts at (0,0), so bounds passed to setBounds do not move it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class TriangleDrawable extends Drawable {

    private final Path path;
    private final Paint fillPaint = new Paint();
    private boolean flipped;
    private int width, height;

    public TriangleDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2f, height);
        path.close();
        invalidateSelf();
    }

    public void setFillColor(@ColorInt int fillColor) {
        fillPaint.setColor(fillColor);
        invalidateSelf();
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (flipped) {
            canvas.save();
            // Translating by (width, height) and then rotating 180 degrees maps (x, y) to (width -
            // x, height - y), which keeps the shape in the same box. For a 40x20 box, the apex
            // (20,20) moves to (20,0).
            canvas.translate(width, height);
            canvas.rotate(180);
        }
        canvas.drawPath(path, fillPaint);
        if (flipped) {
            canvas.restore();
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setAlpha(int i) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
