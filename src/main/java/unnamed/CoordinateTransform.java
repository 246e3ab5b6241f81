/*
 * Maps points and rectangles between coordinate spaces, each described by a per-axis scale and
 * offset. apply computes x*scaleX+offsetX (and the same for y), and reverse solves that back.
 * transformPoint chains another transform's apply with this one's reverse, moving a point from
 * that space into this one. transformRect does the same for two corners.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Represents 2D coordinate space transform function for a linear transformation of space
 */
public class CoordinateTransform {
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;

    public CoordinateTransform(float scaleX, float scaleY, float offsetX, float offsetY) {
        set(scaleX, scaleY, offsetX, offsetY);
    }

    public void set(float scaleX, float scaleY, float offsetX, float offsetY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public PointF apply(float x, float y, PointF out) {
        if (out == null) {
            out = new PointF();
        }

        out.x = x * scaleX + offsetX;
        out.y = y * scaleY + offsetY;
        return out;
    }

    public PointF reverse(float x, float y, PointF out) {
        if (out == null) {
            out = new PointF();
        }

        // Divides by the scale, so a zero scale gives infinite or NaN coordinates. For example,
        // with scaleX 2 and offsetX 10, apply maps 5 to 20 and this maps 20 back to 5.
        out.x = (x - offsetX) / scaleX;
        out.y = (y - offsetY) / scaleY;
        return out;
    }

    public PointF transformPoint(CoordinateTransform from, float x, float y, PointF out) {
        PointF result = from.apply(x, y, out);
        // When out is non-null, result and out are the same object. That still works because
        // reverse receives x and y as arguments before overwriting them.
        return reverse(result.x, result.y, out);
    }

    /**
     * Transforms rect defined in `from` coordinate space to current space
     */
    public RectF transformRect(CoordinateTransform from, RectF in, RectF out) {
        if (out == null) {
            out = new RectF();
        }

        // One scratch point is reused for both corners.
        PointF tmp = new PointF();
        // Only left-top and right-bottom are mapped, so a negative scale can leave out with left
        // greater than right.
        transformPoint(from, in.left, in.top, tmp);
        out.left = tmp.x;
        out.top = tmp.y;
        transformPoint(from, in.right, in.bottom, tmp);
        out.right = tmp.x;
        out.bottom = tmp.y;

        return out;
    }

    public RectF transformRectFrom(CoordinateTransform from, RectF in, RectF out) {
        // The roles are swapped: maps in from this transform's space into from's space.
        return from.transformRect(this, in, out);
    }
}
