/*
 * Loads images into an ImageView through center-cropped ImageLoader2 requests sized with
 * ImageSize.closestAtLeast, either from a local URI or from a remote URL. Placeholder loading is
 * handed to CaptionFormatter.
 */
package unnamed

import android.net.Uri
import android.widget.ImageView

import kotlin.math.roundToInt

fun ImageView.loadUri(imageUri: Uri?) {
    if (imageUri == null) {
        setImageResource(R.color.black)
        return
    }
    // The view's current size is used, and before layout both dimensions are 0.
    val maxWidth = this.width
    val maxHeight = this.height
    val orientation = ImageHelper(context).getOrientation(imageUri)
    // If buildRequest returns null, the chain stops and the current image stays.
    ImageLoader2.buildRequest(
            context, imageUri.toString(), ImageSize.closestAtLeast(maxWidth), maxWidth, maxHeight, false)
            ?.centerCrop()
            ?.rotate(orientation.toFloat())
            ?.placeholder(R.color.black)
            ?.into(this)
}

fun ImageView.loadUrl(imageUrl: String?) {
    // A null URL clears the image and starts no load.
    if (imageUrl == null) {
        setImageDrawable(null)
        return
    }
    // URL loads use fixed card dimensions rather than the view's size, so they do not depend on
    // layout having run.
    val maxHeight = resources.getDimension(R.dimen.recyclerview_item_height).roundToInt()
    val maxWidth = resources.getDimension(R.dimen.card_width).roundToInt()
    ImageLoader2.buildRequest(
            context, imageUrl, ImageSize.closestAtLeast(maxWidth), maxWidth, maxHeight, false)?.centerCrop()
            ?.into(this)
}

fun ImageView.loadUrlPlaceholder(placeholderUrl: String?) {
    CaptionFormatter.loadThumbnail(context, this, placeholderUrl)
}
