package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Crops images so they fill the width and display the BOTTOM of the image.
 */
class BottomCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // If there's no drawable, do the default thing.
        val drawable = drawable ?: return super.setFrame(l, t, r, b)

        val matrix = imageMatrix
        val scaleFactor: Float
        val vwidth = measuredWidth - paddingLeft - paddingRight
        val vheight = measuredHeight - paddingTop - paddingBottom
        val dwidth = drawable.intrinsicWidth
        val dheight = drawable.intrinsicHeight

        // When the image is relatively wider than the view, fall back to FIT_END.
        if (dwidth * vheight > vwidth * dheight) {
            scaleType = ScaleType.FIT_END
            return super.setFrame(l, t, r, b)
        }

        // Otherwise, do taller width fit cropping.
        scaleType = ScaleType.MATRIX

        // Scale by keeping width
        scaleFactor = vwidth / dwidth.toFloat()
        // Keeps the bottom vheight/scaleFactor drawable rows. For a 300x200 view and a 600x800
        // drawable, the scale is 0.5 and the source spans rows 400 to 800.
        val source = RectF(0f, dheight - vheight / scaleFactor, dwidth.toFloat(), dheight.toFloat())
        val dest = RectF(0f, 0f, vwidth.toFloat(), vheight.toFloat()) // image matrix coordinate system
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.FILL)
        imageMatrix = matrix

        return super.setFrame(l, t, r, b)
    }
}
