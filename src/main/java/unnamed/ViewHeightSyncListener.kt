package unnamed

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Keeps the minimum height of [syncView] equal to the height of the monitored view.
 */
internal class ViewHeightSyncListener(private val syncView: View)
    : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val height = ViewCompat.getMinimumHeight(syncView)
        // For example, top 0 and bottom 640 give a minimum height of 640.
        val newHeight = bottom - top
        // Writes only on a change, so unchanged layouts leave minimumHeight alone.
        if (height != newHeight) {
            syncView.minimumHeight = (newHeight)
        }
    }

}
