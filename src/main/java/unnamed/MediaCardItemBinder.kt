/*
 * Card binder that shows the card's first media item filling the card width and reports taps on
 * the card as an extra action. Each bind sizes the image view from the screen width and the
 * media's aspect ratio, stores that size and a chosen download size, and loads the image with a
 * placeholder color. The click listener, set once at attach, reads those stored sizes at tap time.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.api.content.contentitemv2.Media

class MediaCardItemBinder(
        private val listener: ContentItemListener
) : CardItemBinder(listener) {
    /**
     * Set on each bind of a card with media, and null until then. Both hold the sizes of the card
     * bound last, shared by every holder of this binder.
     */
    private var downloadSize: ImageSize? = null
    private var imageSize: Point? = null

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        bindClick(holder)
    }

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        // This private bindText is separate from the base class's own, which already ran inside
        // super.bindTo.
        bindText(content, holder)
    }

    private fun bindClick(holder: ItemHolder) {
        val cardView = holder.getView(R.id.card) as CardView
        val imageView = holder.getView(R.id.image) as ImageView?
        cardView.setOnClickListener {
            // Taps on a holder with no bound card do nothing.
            readValue(holder) ?: return@setOnClickListener
            // The item is null and the args are, in order, the view, the size ordinal and the
            // Point, which is the order CardDetailAdapter forwards them in.
            listener.onItemExtraAction(holder, null, imageView, downloadSize?.ordinal, imageSize)
        }
    }

    private fun bindText(card: Card, holder: ItemHolder) {
        val cardView = holder.getView(R.id.card) as CardView?
        val imageView = holder.getImageView(R.id.image)

        // A card without content skips sizing and loading, leaving the image view and both size
        // fields as they were.
        val media = card.content.firstOrNull() ?: return

        val layoutParams = cardView!!.layoutParams
        val cardLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        val imageWidth = holder.context.getScreenWidth() - (cardLayoutParams?.let { it.leftMargin + it.rightMargin } ?: 0)
        // For example, a 1048 px width and 1600x1200 media give 1048 * 1200 / 1600 = 786.
        // Multiplying before dividing keeps integer precision.
        val imageHeight = computeImageHeight(imageWidth, media)
        imageView.layoutParams.also {
            it.height = imageHeight
            it.width = imageWidth
        }

        imageSize = Point(imageWidth, imageHeight)
        downloadSize = ImageSize.closestAtLeast(imageWidth)

        ImageLoader2.buildRequest(holder.context, media.url, downloadSize, imageWidth, imageHeight, false)?.placeholder(R.color.cyan_error)?.into(imageView)
    }

    private fun Context.getScreenWidth() = resources.displayMetrics.widthPixels

    private fun computeImageHeight(width: Int, media: Media) = width * media.height / media.width
}
