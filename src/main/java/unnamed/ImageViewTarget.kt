/*
 * An image-loading callback that passes a loaded bitmap through ImageComposer into the given
 * ImageView. Failures and the pre-load phase are ignored.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso

internal class ImageViewTarget(private val context: Context?, private val imageView: ImageView) : ImageTarget {

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        // With no context, the loaded bitmap is dropped and the view is left unchanged.
        val ctx = context ?: return
        ImageComposer.with(ctx)
            .from(bitmap)
            .into(imageView)
    }

    override fun onBitmapFailed(errorDrawable: Drawable?) {}

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

}
