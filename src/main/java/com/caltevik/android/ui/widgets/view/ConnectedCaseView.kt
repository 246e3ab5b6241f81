/*
 * Shows one content item as either a title, for text cases, or a loaded image, with its caption
 * below cut to a fixed height. All the work happens in the connectedCase setter. For null it hides
 * the whole view; otherwise it toggles the image and title and fills them. The child views are
 * assigned in onFinishInflate, so setting a non-null case before then throws on the lateinit
 * fields. The view starts out gone.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ImageItem
import kotlin.math.roundToInt
import unnamed.ImageLoader2
import unnamed.ImageSize
import unnamed.ListTextLayout
import unnamed.dpToPx

/**
 * Shows a connected case: an image or a title, with a caption below.
 */
class ConnectedCaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: LayoutedTextView

    var connectedCase: ContentItem? = null
        set(value) {
            // Ensure the case only updates if it is actually different.
            if (field == value) {
                return
            }

            field = value
            if (value == null) {
                visibility = GONE
                return
            }

            visibility = VISIBLE
            imageView.visibility = if (value.isTextCase) { GONE } else { VISIBLE }
            titleView.visibility = if (value.isTextCase) { VISIBLE } else { GONE }

            if (value.isTextCase) {
                titleView.visibility = VISIBLE
                imageView.visibility = GONE
                titleView.text = value.title
            } else {
                titleView.visibility = GONE
                imageView.visibility = VISIBLE
                loadImage(value)
            }

            // Truncates the caption with a horizontal ellipsis so it fits descriptionView's fixed
            // height.
            ListTextLayout.setEllipsizedTextFixedHeight(descriptionView, value.caption, "\u2026")
        }

    init {
        // Inflate the view
        inflate(context, R.layout.view_connected_case, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.image_view)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)

        visibility = GONE
    }

    private fun loadImage(value: ContentItem) {
        val contentPixelWidth = context.resources.getDimension(R.dimen.connected_case_width).roundToInt()
        // Height equals width, so the image is requested as a square of connected_case_width
        // pixels.
        val height = contentPixelWidth

        val imageRequest = ImageLoader2.buildRequest(
            context,
            (value as? ImageItem)?.url.toString(),
            ImageSize.closestAtLeast(contentPixelWidth),
            contentPixelWidth,
            height,
            false
        )!!
        // When loading fails, the image view shows the cc_case_image_loaderror color.
        imageRequest.noFade().error(R.color.cc_case_image_loaderror).into(imageView)
    }
}
