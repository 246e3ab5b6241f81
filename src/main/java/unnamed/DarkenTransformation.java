package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Draws black at the given alpha over the bitmap, in place when it is mutable and otherwise on a copy, and returns the result.
 */
public class DarkenTransformation implements Transformation {

    private final int color;

    public DarkenTransformation(int alpha) {
        // alpha runs from 0 to 255; 128 darkens by about half.
        color = Color.argb(alpha, 0, 0, 0);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);

        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Includes the color, so each alpha gives a distinct string.
        return "darken-" + Integer.toString(color);
    }
}
