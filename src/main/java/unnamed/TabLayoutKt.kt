/*
 * Toggles the enabled state of the TabLayout's first child, cast to LinearLayout, and the
 * clickability of each tab inside it.
 */
package unnamed

import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

fun TabLayout.enableTabs(enabled: Boolean) {
    val strip = getChildAt(0) as LinearLayout

    strip.isEnabled = enabled
    for (i in 0 until strip.childCount) {
        strip.getChildAt(i).isClickable = enabled
    }
}
