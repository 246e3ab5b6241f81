/*
 * Draws a state-tinted pill with a round left end and a square right end, the mirror image of the
 * checkmark drawable's shape. Its padding insets content from the left by 40% of the height and
 * not at all on the right.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class PillDrawable(
    private val color: ColorStateList,
    private val verticalPadding: Int
) : Drawable() {

    private val fillPaint = Paint()

    init {
        fillPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        // For a 50px height, r is 25: the circle covers the leftmost 50px and the rectangle runs
        // from 25px in to the right edge, overlapping the circle's right half.
        val r = bounds.height() / 2f

        fillPaint.color = color.getColorForState(state, color.defaultColor)

        // Draw circle body
        canvas.drawCircle(bounds.left + r, bounds.exactCenterY(), r, fillPaint)
        // Draw rectangle to fill the other half of the pill
        canvas.drawRect(bounds.left + r, bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), fillPaint)
    }

    override fun getPadding(padding: Rect): Boolean {
        // A 50px height gives a 20px left inset; all insets but the vertical ones are zero until
        // bounds are set.
        padding.set((bounds.height() * 0.4).toInt(), verticalPadding, 0, verticalPadding)
        return true
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
