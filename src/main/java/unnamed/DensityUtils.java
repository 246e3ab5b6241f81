/*
 * Converts dp to pixels by scaling by densityDpi/160, so 10 dp at 480 dpi gives 30 px.
 */
package unnamed;

import android.content.Context;

public class DensityUtils {
    public static float dpToPx(float dpValue, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dpValue * (density / 160f);
    }
}
