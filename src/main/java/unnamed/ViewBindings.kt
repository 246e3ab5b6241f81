/*
 * Sets view visibility from nullable flags, resizes views and loads media items into image views.
 * Every visibility helper treats null like false. bindMediaItem either fits the view to the screen
 * width minus its horizontal margins with an aspect-matched height, or leaves the layout alone.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.caltevik.android.api.content.contentitemv3.MediaItem

fun View.setVisibleOrInvisible(value: Boolean?) {
    setInvisibleWhenFalse(value)
}

fun View.setInvisibleWhenTrue(value: Boolean?) {
    visibility = if (value == true) View.INVISIBLE else View.VISIBLE
}

fun View.setVisibleOrGone(value: Boolean?) {
    setGoneWhenFalse(value)
}

fun View.setGoneWhenTrue(value: Boolean?) {
    visibility = if (value == true) View.GONE else View.VISIBLE
}

fun View.setInvisibleWhenFalse(value: Boolean?) {
    visibility =
            if (value == true) View.VISIBLE else View.INVISIBLE
}

fun View.setGoneWhenFalse(value: Boolean?) {
    visibility = if (value == true) View.VISIBLE else View.GONE
}

@Suppress("DEPRECATION")
fun View.bindMediaItem(mediaItem: MediaItem?, fullWidth: Boolean) {
    if (mediaItem == null) {
        return
    }
    val width: Int
    val height: Int
    if (fullWidth) {
        val layoutParams: ViewGroup.LayoutParams
        var horizontalMargin: Int
        // A view without margin layout params is treated as having no margins.
        val marginLayoutParams: ViewGroup.MarginLayoutParams? = this.layoutParams as? ViewGroup.MarginLayoutParams
        val screenWidth: Int = getScreenWidth(context)
        horizontalMargin = marginLayoutParams?.leftMargin ?: 0
        horizontalMargin += marginLayoutParams?.rightMargin ?: 0
        // Example: a 1080 px screen with 16 px margins on each side gives a width of 1048.
        width = screenWidth - horizontalMargin
        height = computeAspectHeight(width, mediaItem.width, mediaItem.height)
        layoutParams = this.layoutParams
        layoutParams.height = height
        layoutParams.width = width
    } else {
        // Without fullWidth, the layout is untouched and the item's own size only sizes the image
        // request.
        width = mediaItem.width
        height = mediaItem.height
    }
    // Only ImageViews load the image; other views are just resized.
    if (this is ImageView) {
        ImageLoader2.buildRequest(
                context, mediaItem.url, ImageSize.closestAtLeast(width), width, height, false)?.placeholder(
                R.color.black)?.into(this)
    }
}

fun View.setHeight(height: Float) {
    val layoutParams: ViewGroup.LayoutParams = this.layoutParams
    // The height is truncated toward zero, and assigning the params back makes the view lay out
    // again.
    layoutParams.height = height.toInt()
    this.layoutParams = layoutParams
}

private fun getScreenWidth(context: Context): Int {
    return context.resources.displayMetrics.widthPixels
}

/**
 * @return height of the aspect based on the original width and height for desired view width
 */
private fun computeAspectHeight(width: Int, itemWidth: Int, itemHeight: Int): Int {
    // Example: width 1048 for a 1600×900 item gives 1048 × 900 / 1600 = 589 after integer
    // division. An item width of 0 gives 0.
    return if (itemWidth == 0) 0 else width * itemHeight / itemWidth
}
