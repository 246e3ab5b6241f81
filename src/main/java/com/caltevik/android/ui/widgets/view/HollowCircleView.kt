/*
 * Covers the view with opaque black and erases a transparent circle at its centre. It draws in a
 * software layer so the CLEAR paint erases pixels within the view's own layer.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class HollowCircleView(context: Context, attrs: AttributeSet): AppCompatImageView(context, attrs) {

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val holePaint = Paint()

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        overlayPaint.color = Color.BLACK
        holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        // A width of 200 with 10px padding on each side gives a radius of 90. The height has no
        // effect on the radius.
        val radius = (width - paddingLeft - paddingRight) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, holePaint)
    }
}
