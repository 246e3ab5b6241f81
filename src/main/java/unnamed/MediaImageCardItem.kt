/*
 * Card item that loads the card's first media into the image view at a fixed target width.
 */
package unnamed

import com.facebook.R
import com.caltevik.android.api.content.contentitemv2.Card

internal class MediaImageCardItem(
    listener: ContentItemListener,
    grandRoundsListener: BaseCardItem.GrandRoundsListener,
    private val targetSize: Int,
    constrainImageToLayout: Boolean
) : BaseCardItem(listener, grandRoundsListener, constrainImageToLayout) {

    override val layoutRes: Int? = R.id.image

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        // Calls this class's private bindHeading, which loads the image; the base's bindHeading
        // for the subtitle already ran in super.bindTo.
        bindHeading(content, holder)
    }

    private fun bindHeading(card: Card, holder: ItemHolder) {
        val imageView = holder.findImageView(R.id.image)
        card.content.firstOrNull()?.also { media ->
            val targetHeight = targetSize * media.height / media.width
            ImageLoader2.buildRequest(holder.context, media.url,
                ImageSize.pickSizeNoScale(media.width, media.height, targetSize, targetHeight),
                targetSize, targetHeight, false)
                ?.placeholder(R.color.black)
                ?.into(imageView)
        }
    }
}
