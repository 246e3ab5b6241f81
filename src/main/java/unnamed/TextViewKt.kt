package unnamed

import android.graphics.drawable.Drawable
import android.widget.TextView

fun TextView.setCompoundDrawablesWithLineHeight(
    left: Drawable?,
    right: Drawable?
) {
    left?.let {
        val aspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
        it.setBounds(0, 0, (aspectRatio * lineHeight).toInt(), lineHeight)
    }
    right?.let {
        val aspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
        it.setBounds(0, 0, (aspectRatio * lineHeight).toInt(), lineHeight)
    }
    setCompoundDrawables(left, null, right, null)
}

fun TextView.applyMarkdown(markdownCallback: MarkdownCallback?) {
    markdownCallback?.render(this, text.toString())
}
