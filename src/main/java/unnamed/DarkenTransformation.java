package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Draws black at the given alpha over the bitmap in place and returns that same bitmap.
 */
public class DarkenTransformation implements Transformation {

    private final int color;

    public DarkenTransformation(int alpha) {
        // alpha runs from 0 to 255; 128 darkens by about half.
        color = Color.argb(alpha, 0, 0, 0);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Canvas canvas = new Canvas(source);
        canvas.drawColor(color);

        return source;
    }

    @Override
    public String key() {
        // Includes the color, so each alpha gives a distinct string.
        return "darken-" + Integer.toString(color);
    }
}
