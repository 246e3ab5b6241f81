/*
 * Binds a feed card for a grand-rounds item: a preview image sized to the screen width, preview
 * texts, sponsored colors and a metrics event for the shown image. bindTo handles the image, the
 * sponsored styling and the tracking, while the bindItem override fills the texts. Both cast the
 * feed item's object to ContentItemV2Base. A click on the card root passes the current item to the
 * listener's extra action. The content key returned here is the same tag that trackImageView reads
 * back to add the feed item's query to the metrics event.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.facebook.R
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base
import com.caltevik.android.api.content.contentitemv2.Media
import com.caltevik.android.ui.widgets.view.LayoutedTextView

class GrandRoundsCardBinder(
    private val listener: ContentClickListener,
    private val metricsHelper: MetricsHelper,
    private val metricsContext: String
) : BaseImageBinder<FeedItem>() {

    private val baseBinder = SponsoredBadgeDelegate(listener)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        baseBinder.onAttached(holder)
        val root = holder.view<CardView>(R.id.root)
        // The listener reads the holder's content at click time, so it still applies after the
        // holder is rebound.
        val clickListener = View.OnClickListener {
            (getContent(holder)?.`object` as ContentItemV2Base).let {
                listener.onItemExtraAction(holder, it)
            }
        }
        root?.setOnClickListener(clickListener)
    }

    override fun bindTo(content: FeedItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        val item = content.`object` as ContentItemV2Base
        baseBinder.bindItem(item, holder)
        bindImage(item, holder)
        bindSponsored(item, holder)
        trackImageView(item, holder)
    }

    override fun bindItem(item: FeedItem, holder: ItemHolder) {
        super.bindItem(item, holder)
        if (item != null && holder != null) {
            val base = item.`object` as ContentItemV2Base
            bindTexts(base, holder)
        }
    }

    private fun bindTexts(item: ContentItemV2Base, holder: ItemHolder) {
        holder.view<TextView>(R.id.title).text = item.preview?.title
        holder.view<TextView>(R.id.grand_rounds_header).text = item.preview?.heading
        holder.view<TextView>(R.id.read_more).text = item.preview?.readMoreLabel
        val previewTextView = holder.findTextView(R.id.preview) as LayoutedTextView?
        previewTextView?.let {
            it.text = item.preview?.preview
        }
    }

    private fun bindImage(item: ContentItemV2Base, holder: ItemHolder) {
        val card = holder.view<CardView>(R.id.root)
        val image = holder.view<ImageView>(R.id.image)
        val imagePlaceholder = holder.view<View>(R.id.image_placeholder)
        val imageFrame = holder.view<ViewGroup>(R.id.image_frame)
        // With no cards, the image gets an accent background and no request is made. With cards,
        // only the first preview media is used, and if there is none, nothing is changed.
        if (item.cards.isEmpty()) {
            image.setBackgroundColor(ColorUtils.getColor(holder.context, R.color.accent_secondary))
        } else {
            item.preview?.content?.firstOrNull()?.let { media ->
                val margin = card.layoutParams as ViewGroup.MarginLayoutParams
                val resources = holder.context.resources
                // The card fills the screen width less its side margins, e.g. 1080 px minus 16 and
                // 16 gives 1048 px.
                val width = resources.displayMetrics.widthPixels - margin.marginStart - margin.marginEnd
                val height = computeHeight(width, media)
                // Image, placeholder and frame get the same size, so the placeholder covers
                // exactly the area the image will fill.
                listOf(image, imagePlaceholder, imageFrame).forEach {
                    val params = it.layoutParams
                    params.height = height
                    params.width = width
                }
                val size = ImageSize.pickSizeNoScale(media.width, media.height, width, height)
                ImageLoader2.buildRequest(holder.context, media.url, size, width, height, false)
                    ?.placeholder(R.color.placeholder_image)
                    ?.into(image)
            }
        }
    }

    private fun bindSponsored(item: ContentItemV2Base, holder: ItemHolder) {
        val icon = holder.view<ImageView>(R.id.sponsored_icon)
        val label = holder.findTextView(R.id.sponsored_label)
        // Only sponsored items tint the label and icon white; this method sets no color for other
        // items.
        if (item.sponsored) {
            val accentColor = ColorUtils.getColor(holder.context, R.color.white)
            label.setTextColor(accentColor)
            icon.setColorFilter(accentColor)
        }
    }

    private fun trackImageView(item: ContentItemV2Base, holder: ItemHolder) {
        // The feed item is read from the holder tag under the key that getContentKey returns; if
        // the tag is absent, the query passed on is null.
        val feedItem = holder.getTag("__FEED_CONTENT") as FeedItem?
        metricsHelper.logImagePresented(item.imageID, "ImageViewTypeFull", metricsContext, 0, -1, feedItem?.algoQuery)
    }

    // Height that keeps the media's aspect ratio at the given width.
    private fun computeHeight(width: Int, media: Media): Int {
        // It multiplies before dividing so integer math keeps precision: width 1048 with media
        // 1600 by 900 gives 943200 / 1600 = 589, with the fraction dropped.
        return width * media.height / media.width
    }

    override fun getContentKey(): String {
        return "__FEED_CONTENT"
    }

}
