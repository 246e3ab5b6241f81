/*
 * Inflates the header layout into itself and exposes the header image view along with an
 * ImageViewTarget that wraps it. Callers can also show or hide a mask view. The container starts
 * fully transparent, so nothing shows until a caller raises its alpha.
 */
package com.caltevik.android.ui.widgets.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.caltevik.android.R
import com.caltevik.android.ui.widgets.view.RatioedImageView

class SlideDetailHeaderImageContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val imageView: RatioedImageView
    private val imageMask: View
    val target: unnamed.ImageTarget

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.comp_slide_detail_header, this)
        imageView = findViewById(R.id.header_image)
        imageMask = findViewById(R.id.image_mask)
        target = unnamed.ImageViewTarget(context, imageView)
        imageView.tag = target
        imageView.setRatio(434, 340)
        alpha = 0f
    }

    fun setImageMaskVisible(value: Boolean) {
        // INVISIBLE keeps the mask's layout space, so hiding it does not shift the header
        // contents.
        imageMask.visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

    companion object {

    }
}
