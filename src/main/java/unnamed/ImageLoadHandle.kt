/*
 * Cancels a target-based load: reset marks the handle cancelled and clears the target from
 * ImageLoader2, after which isReady returns true.
 */
package unnamed

import com.caltevik.android.app.Figure1Application

class ImageLoadHandle(private val target: ImageTarget) : Resettable {
    private var cancelled: Boolean = false

    override fun reset() {
        cancelled = true
        ImageLoader2.clearTarget(Figure1Application.instance, target)
    }

    override fun isReady(): Boolean {
        return cancelled
    }
}
