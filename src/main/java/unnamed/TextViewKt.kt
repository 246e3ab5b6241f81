/*
 * Sizes the left and right compound drawables to one text line and renders the view's current text
 * as markdown when a Markwon instance is given.
 */
@file:JvmName("TextViewKt")
package unnamed

import android.graphics.drawable.Drawable
import android.widget.TextView
import io.noties.markwon.Markwon

fun TextView.setCompoundDrawablesWithLineHeight(
    left: Drawable?,
    right: Drawable?
) {
    left?.let {
        // Float division keeps the intrinsic aspect ratio. A 48x24 icon at lineHeight 20 gets
        // bounds 40x20, and the null top and bottom slots clear any previous drawables.
        val aspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
        it.setBounds(0, 0, (aspectRatio * lineHeight).toInt(), lineHeight)
    }
    right?.let {
        val aspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
        it.setBounds(0, 0, (aspectRatio * lineHeight).toInt(), lineHeight)
    }
    setCompoundDrawables(left, null, right, null)
}

fun TextView.applyMarkdown(markdownCallback: Markwon?) {
    markdownCallback?.setMarkdown(this, text.toString())
}
