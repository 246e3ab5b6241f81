package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colors, drawables and permissions the same way on every API level.
 */
public class ColorResolver extends ContextCompat {

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int getColorResource(Context context, int colorRes) {
        return getColor(context, colorRes);
    }
}
