package unnamed

import com.caltevik.android.api.content.ImageSet
import com.caltevik.android.ui.widgets.view.RatioedImageView

/**
 * Binds an image set as one card: the author, caption and actions through ContentImageAdapter, and
 * the set's first image in R.id.image when the layout has one (its frame clamped when clampRatio).
 */
open class SimpleContentSource(listener: ContentItemListener, private val clampRatio: Boolean) :
    ContentImageAdapter<ImageSet>(listener, ParcelableMap()) {

    override fun bindTo(c: ImageSet, holder: ItemHolder) {
        super.bindTo(c, holder)
        val image = holder.findView<RatioedImageView>(R.id.image) ?: return
        ImageFrameSizer.bindImage(c, holder, holder.findView(R.id.image_container) ?: image, image, 0, clampRatio)
    }

    override fun onLoaded(c: ImageSet, holder: ItemHolder) {
        super.onLoaded(c, holder)
        val image = holder.findView<RatioedImageView>(R.id.image) ?: return
        ImageLoader2.buildRequest(holder.context, c.url, ImageSize.closestAtLeast(image.width), image.width, image.height)?.into(image)
    }
}
