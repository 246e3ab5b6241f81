/*
 * Makes a background-drawn tag clickable: a click passes the span's stored value to the listener,
 * which by default does nothing. Drawing, sizing and selection come from BackgroundDrawableSpan.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

open class ClickableTagSpan<T>(
        foregroundColor: ColorStateList,
        backgroundDrawable: Drawable,
        margin: Int,
        private val value: T,
        private val listener: (T) -> Unit = {}
) : BackgroundDrawableSpan(foregroundColor, backgroundDrawable, margin) {

    @Suppress("UNUSED_PARAMETER")
    override fun onClick(widget: View) {
        listener.invoke(value)
    }
}
