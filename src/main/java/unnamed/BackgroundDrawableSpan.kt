/*
 * Draws a text run inside a drawable background and sizes the run so the drawable's padding
 * surrounds the glyphs. getSize and draw both go through measure, which widens the line's font
 * metrics by the top and bottom padding and returns the padded text width. Only getSize adds the
 * trailing margin, so it becomes a gap after the drawn background. draw uses the selection flag to
 * pick the pressed state for both the drawable and the text color.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

abstract class BackgroundDrawableSpan(
        foregroundColor: ColorStateList,
        backgroundDrawable: Drawable,
        private val horizontalMargin: Int
) : SelectableSpan() {

    private val textColor = foregroundColor
    private val background = backgroundDrawable
    private val paddingRect = Rect()

    override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        // Example: in a 10-character text, a span ending at index 6 adds horizontalMargin, but one
        // ending at index 10 adds none.
        return measure(paint, text, start, end, fm) + trailingMargin(text.length, end)
    }

    protected fun measure(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        val fmi = paint.fontMetricsInt
        if (fm != null && fmi != null) {
            background.getPadding(paddingRect)
            fm.top = fmi.top - paddingRect.top
            fm.bottom = fmi.bottom + paddingRect.bottom
            fm.ascent = fmi.ascent - paddingRect.top
            fm.descent = fmi.descent + paddingRect.bottom
            fm.leading = fmi.leading
            // The bounds are set to the padded line height before the padding is read again. A
            // drawable whose padding depends on its bounds then reports the padding for that
            // height.
            background.bounds = Rect(0, fm.ascent, 1, fm.descent)
            background.getPadding(paddingRect)
        }
        // Example: 40.3 px of text with 8 px padding on each side gives round(56.3) = 56. When fm
        // is null, paddingRect keeps the values from the previous call.
        return Math.round(paint.measureText(text, start, end) + paddingRect.left + paddingRect.right)
    }

    private fun trailingMargin(textLength: Int, end: Int): Int {
        return if (end < textLength) horizontalMargin else 0
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                      topUnused: Int, y: Int, bottomUnused: Int, paint: Paint
    ) {
        val states = if (isSelected()) intArrayOf(android.R.attr.state_pressed) else intArrayOf()
        // Passing a fresh holder makes measure fill in the padded metrics and refresh paddingRect
        // before both are used below.
        val fmi = Paint.FontMetricsInt()
        val width = measure(paint, text, start, end, fmi)
        // The top and bottom passed in are ignored. The background runs from the padded ascent to
        // the padded descent around baseline y.
        val bounds = Rect(x.toInt(), y + fmi.ascent, (x + width).toInt(), y + fmi.descent)
        background.bounds = bounds
        background.state = states
        paint.color = textColor.getColorForState(states, Color.BLACK)
        paint.style = Paint.Style.FILL
        background.draw(canvas)
        canvas.drawText(text, start, end, x + paddingRect.left, y.toFloat(), paint)
    }
}
