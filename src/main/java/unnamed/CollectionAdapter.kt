/*
 * Binds collection items into list rows. bindItem fills the title, item count, author avatar,
 * overlay and divider. onLoaded then fills up to four thumbnail images from the item's links, and
 * unbind resets those thumbnails to a placeholder colour. The click handler is set once per holder
 * in onAttached and looks up the item when tapped, so a recycled holder reports whatever item it
 * holds at that moment.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.R
import com.caltevik.android.api.content.Collection

class CollectionAdapter(private val listener: CollectionClickListener) : LoadOnLayoutBinder<Collection>() {

    interface CollectionClickListener {
        fun onCollectionClick(holder: ItemHolder, collection: Collection)
    }

    /**
     * The order of the thumbnail views sets the fill order, and the list's size caps how many
     * links loadThumbnails uses.
     */
    private val thumbnailIds = listOf(
        R.id.thumbnail_0, R.id.thumbnail_1, R.id.thumbnail_2, R.id.thumbnail_3)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.itemView.setOnClickListener {
            // The item is looked up at click time rather than captured, so rebinding does not
            // leave a stale item behind; a null item sends no callback.
            getItem(holder)?.let { collection ->
                listener.onCollectionClick(holder, collection)
            }
        }
    }

    override fun bindItem(content: Collection, holder: ItemHolder) {
        super.bindItem(content, holder)
        val itemView = holder.itemView
        val title: TextView = holder.findTextView(R.id.title)
        val subtitle: TextView = holder.findTextView(R.id.subtitle)
        val authorAvatar: ImageView = holder.findView(R.id.avatar)
        val overlay: View = holder.findView(R.id.overlay)
        val divider: View = holder.findView(R.id.divider)
        title.text = content.title
        title.contentDescription = content.title
        val res = holder.context.resources
        val elementCount = content.size
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 and 5 can pick different wording.
        subtitle.text = res.getQuantityString(R.plurals.collection_element_count, elementCount, elementCount)
        authorAvatar.visibility = if (content.isPublic) View.VISIBLE else View.GONE
        if (content.isPublic && content.authorUsername != null) {
            ContentTextFormatter.loadThumbnail(holder.context, authorAvatar, content.authorUsername)
        }
        // Items that contain a case are made non-clickable and covered by the overlay.
        itemView.isClickable = !content.containsCase
        overlay.visibility = if (content.containsCase) View.VISIBLE else View.GONE
        // The divider is visible only for the collection-row layout, the profile-amount cell or
        // view type -1; any other type makes it invisible but keeps its space.
        val hideDivider = (holder.viewType != R.layout.card_collection_row
                && holder.viewType != R.layout.cell_profile_amount
                && holder.viewType != -1)
        divider.visibility = if (hideDivider) View.INVISIBLE else View.VISIBLE

        resetLoadState(holder)
    }

    override fun onLoaded(content: Collection, holder: ItemHolder) {
        super.onLoaded(content, holder)
        val metadataArray = content.thumbnailLinks
        if (metadataArray != null) {
            loadThumbnails(holder, metadataArray)
        }
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        for (thumbnailId in thumbnailIds) {
            loadPlaceholder(holder, thumbnailId)
        }
    }

    private fun loadThumbnails(holder: ItemHolder, metadataArray: List<String>) {
        var thumbnailViewIndex = 0
        // With 6 links only the first 4 are loaded into thumbnails 0 to 3; with 2 links only
        // thumbnails 0 and 1 get a request and the others are left as they are.
        for (metadata in metadataArray.take(thumbnailIds.size)) {
            val thumbnailId = thumbnailIds[thumbnailViewIndex++]
            val view: ImageView = holder.findImageView(thumbnailId)
            ImageLoader2.buildRequest(holder.context, metadata, ImageSize.SIZE_THUMB,
                view.width, view.height, false)?.centerCrop()?.into(view)
        }
    }

    private fun loadPlaceholder(holder: ItemHolder, thumbnailViewId: Int) {
        val view: ImageView = holder.findImageView(thumbnailViewId)
        // The view is passed to the loader before the placeholder colour is set on it.
        ImageLoader2.display(view)
        view.setImageResource(R.color.placeholder_image)
    }
}
