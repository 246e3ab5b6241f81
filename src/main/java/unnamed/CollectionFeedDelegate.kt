/*
 * Binds a feed row for a Collection: the title, a pluralized size line and up to four thumbnails,
 * with row clicks forwarded to a CollectionClickListener. Text is set in bindItem. Thumbnails are
 * requested in onLoaded using each image view's current width and height. unbind resets all four
 * slots to the placeholder, so a reused row shows no earlier images.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.caltevik.android.api.content.Collection
import com.caltevik.android.api.content.FeedItem

class CollectionFeedDelegate(val listener: CollectionClickListener)
    : LoadOnLayoutBinder<FeedItem>() {
    interface CollectionClickListener {
        fun onCollectionClicked(collection: Collection)
    }

    /**
     * Slot order for thumbnails: link i of thumbnailLinks goes into the i-th id here. For example,
     * two links fill slots 1 and 2, and slots 3 and 4 keep the placeholder set by unbind.
     */
    private val thumbnailViewIds = listOf(
            R.id.collection_thumbnail_1,
            R.id.collection_thumbnail_2,
            R.id.collection_thumbnail_3,
            R.id.collection_thumbnail_4
    )

    override fun bindItem(content: FeedItem, holder: ItemHolder) {
        super.bindItem(content, holder)

        (content.`object` as? Collection)?.let {
            val caption: TextView = holder.findTextView(R.id.feed_item_text)
            val count: TextView = holder.findTextView(R.id.feed_item_subtext)

            caption.text = it.title
            // The size is passed twice, once to choose the plural form for the locale and once as
            // the format argument.
            count.text = holder.context.resources.getQuantityString(
                    R.plurals.collection_size, it.size, it.size)
        }
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)

        // The item is looked up from the holder when the click happens, not when the listener is
        // attached, so a reused holder reports the collection it shows now. Nothing happens when
        // getItem returns null.
        holder.itemView.setOnClickListener { getItem(holder)?.let {
            listener.onCollectionClicked(it.`object` as Collection)
        } }
    }

    override fun onLoaded(content: FeedItem, holder: ItemHolder) {
        super.onLoaded(content, holder)

        val collection = (content.`object` as? Collection)
        val thumbnails = collection?.thumbnailLinks
        thumbnails?.let { loadThumbnails(holder, thumbnails) }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)

        thumbnailViewIds.forEach { loadPlaceholder(holder, it) }
    }

    private fun loadThumbnails(holder: ItemHolder, thumbnails: List<String>) {
        thumbnails.forEachIndexed { i, thumbnail ->
            val view: ImageView = holder.findImageView(thumbnailViewIds[i])
            ImageLoader2.buildRequest(holder.context, thumbnail, ImageSize.SIZE_THUMB,
                    view.width, view.height)?.into(view)
        }
    }

    private fun loadPlaceholder(holder: ItemHolder, itemId: Int) {
        val item: ImageView = holder.findImageView(itemId)
        ImageLoader2.display(item)
        item.setImageResource(R.drawable.case_thumb_placeholder)
    }
}
