/*
 * Binds a feed entry whose object is an ImageItem into an image card. onAttached wires a card tap,
 * and bind sizes the image area to the screen, loads the picture, styles sponsored labels and logs
 * an impression. bindTo fills the texts. Both bind paths cast the feed object to ImageItem, and
 * every helper looks up its views in the holder by id.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.facebook.R
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.ImageItem
import com.caltevik.android.ui.widgets.view.LayoutedTextView

class FeedImageAdapter(private val listener: ContentClickListener,
                       private val metricsHelper: MetricsHelper,
                       private val metricsContext: String
): BaseImageBinder<FeedItem>() {

    /**
     * Receives the same attach and bind calls as this binder, so its own views are handled
     * alongside these.
     */
    private val contentBinder: SponsoredBadgeDelegate = SponsoredBadgeDelegate(listener)


    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        contentBinder.onAttached(holder)

        val cardView = holder.findView<CardView>(R.id.card_content)
        // The item is read at click time rather than captured, so a recycled holder reports the
        // entry it shows now.
        cardView?.setOnClickListener {
            val feedItem = getItem(holder)
            listener.onItemExtraAction(holder, feedItem?.`object` as ImageItem)
        }
    }

    override fun bind(content: FeedItem, holder: ItemHolder) {
        super.bind(content, holder)
        val contentObject = content.`object` as ImageItem

        contentBinder.bindItem(contentObject, holder)
        bindImageLayout(contentObject, holder)

        // bind sponsored
        bindSponsoredStyle(contentObject, holder)

        trackImpression(contentObject, holder)
    }

    override fun bindTo(item: FeedItem, holder: ItemHolder) {
        super.bindTo(item, holder)
        if (item != null && holder != null) {
            val contentObject = item.`object` as ImageItem

            bindTexts(contentObject, holder)
        }
    }

    private fun bindTexts(item: ImageItem, holder: ItemHolder) {

        val title: TextView = holder.findView(R.id.title)
        title.text = item.title

        val source: TextView = holder.findView(R.id.grand_rounds_header)
        source.text = item.heading

        val readMore: TextView = holder.findView(R.id.read_more)
        readMore.text = item.readMoreText

        val bodyHeader = holder.findTextView(R.id.body_header) as LayoutedTextView?
        bodyHeader?.text = item.subtitle
    }

    /**
     * Width is the screen width minus the card's start and end margins, and height keeps the
     * source aspect ratio. The image, scrim and dock all get the same box, so they overlay
     * exactly.
     */
    private fun bindImageLayout(item: ImageItem, holder: ItemHolder) {

        val cardView: CardView = holder.findView(R.id.card_content)
        val imageView: ImageView = holder.findView(R.id.image)
        val scrim: View = holder.findView(R.id.image_scrim)
        val dock: ViewGroup = holder.findView(R.id.background_bottom_docked)

        val params: ViewGroup.MarginLayoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
        val resources = holder.context.resources
        val imageWidth = resources.displayMetrics.widthPixels - params.marginStart - params.marginEnd
        val imageHeight = computeHeight(imageWidth, item)

        for (view: View in listOf(imageView, scrim, dock)) {
            val layoutParams = view.layoutParams
            layoutParams.height = imageHeight
            layoutParams.width = imageWidth
        }

        // get image size to approximate
        val closestSize = ImageSize.pickSizeNoScale(item.width, item.height, imageWidth, imageHeight)

        // A light gray placeholder shows while the image loads, and centerCrop fills the computed
        // box.
        val request = ImageLoader2.buildRequest(holder.context, item.url, closestSize, imageWidth, imageHeight, false)
        request?.placeholder(R.color.light_gray)?.centerCrop()?.into(imageView)
    }

    /**
     * Only sponsored items are recolored; other items keep whatever color the label and icon
     * already have.
     */
    private fun bindSponsoredStyle(item: ImageItem, holder: ItemHolder) {
        val sponsoredView: ImageView = holder.findView(R.id.img_sponsored)
        val sponsoredLabel: TextView = holder.findTextView(R.id.text_sponsored)

        // if sponsored
        if (item.sponsored) {
            val color = ContextCompat.getColor(holder.context, R.color.gray_667)
            sponsoredLabel.setTextColor(color)
            sponsoredView.setColorFilter(color)
        } // else display default

    }

    private fun trackImpression(item: ImageItem, holder: ItemHolder) {
        // Uses the same key that getContentKey returns; without that tag, algoQuery is logged as
        // null.
        val content: FeedItem? = holder.getTag("__FEED_CONTENT") as FeedItem?
        metricsHelper.logImagePresented(item.imageID, "ImageViewTypeFull", metricsContext, 0, -1,
                content?.algoQuery)
    }

    /**
     * Integer math truncates: a 1080 px slot for an 800 x 600 image gives 1080 * 600 / 800 = 810.
     */
    private fun computeHeight(imageWidth: Int, item: ImageItem) : Int {
        return imageWidth * item.height / item.width
    }

    override fun getContentKey(): String {
        return "__FEED_CONTENT"
    }
}
