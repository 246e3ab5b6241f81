/*
 * Wraps Color.parseColor, which throws IllegalArgumentException on unrecognized color strings.
 */
package unnamed

import android.graphics.Color

class ColorParser {

    fun parseColor(colorString: String): Int {
        return Color.parseColor(colorString)
    }
}
