/*
 * Draws a state-tinted pill whose left end is square and right end round, with a white disc in the
 * round end that holds a diagonal cross in the pill's color. Each draw reads the current state to
 * pick the fill color. getPadding reports horizontal insets of half the height so content stays
 * clear of the rounded end.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class CheckmarkDrawable2(
    private val color: ColorStateList,
    private val verticalPadding: Int
) : Drawable() {

    private val fillPaint = Paint()
    private val checkmarkFillPaint = Paint()

    init {
        fillPaint.style = Paint.Style.FILL
        checkmarkFillPaint.style = Paint.Style.FILL
        checkmarkFillPaint.color = Color.WHITE
    }

    /**
     * All sizes scale from the height: for a 40px-tall bounds, r is 20, the white disc radius is
     * 10, each cross arm runs 6 from the center and is 2 thick.
     */
    override fun draw(canvas: Canvas) {
        val r = bounds.height() / 2f
        val middleR = r * 0.5f
        val checkmarkFillRadius = middleR * 0.6f
        val tickThickness = middleR * 0.2f

        // Recomputed on every draw so a state change shows on the next redraw; states with no
        // entry in the list fall back to the default color.
        fillPaint.color = color.getColorForState(state, color.defaultColor)

        // Draw circle body
        canvas.drawCircle(bounds.right - r, bounds.exactCenterY(), r, fillPaint)
        // Draw rectangle to fill the other half of the pill
        canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right - r, bounds.bottom.toFloat(), fillPaint)

        // Draw inner white circle
        canvas.drawCircle(bounds.right - r, bounds.exactCenterY(), middleR, checkmarkFillPaint)

        // Draw a cross rotated by 45 degrees inside the inner circle
        canvas.save()
        canvas.translate(bounds.right - r, bounds.exactCenterY())
        canvas.rotate(45f)

        // drawLine uses the stroke width even though this paint's style is FILL; the cross takes
        // the body color, so it shows inside the white disc.
        fillPaint.strokeWidth = tickThickness
        canvas.drawLine(0f, -checkmarkFillRadius, 0f, checkmarkFillRadius, fillPaint)
        canvas.drawLine(-checkmarkFillRadius, 0f, checkmarkFillRadius, 0f, fillPaint)

        // Undoes the translate and rotate so later drawing on the same canvas is not shifted or
        // turned.
        canvas.restore()
    }

    override fun getPadding(padding: Rect): Boolean {
        // The insets come from the bounds, so they are zero until bounds are set; a 40px height
        // gives 20px on the left and right.
        padding.set(bounds.height() / 2, verticalPadding, bounds.height() / 2, verticalPadding)
        return true
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
