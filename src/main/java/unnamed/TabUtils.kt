package unnamed

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/** Helpers for TabLayout. */
object TabUtils {
    /** Enables or disables every tab of the layout, so taps are ignored while disabled. */
    @JvmStatic
    fun enableTabs(tabs: TabLayout, enabled: Boolean) {
        val strip = tabs.getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until strip.childCount) {
            strip.getChildAt(i).isEnabled = enabled
        }
    }
}
