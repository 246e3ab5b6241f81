/*
 * Binds rejected content items into list rows and reports row clicks to a listener. When the base
 * loader delivers an item, bindContent shows a title with a fixed drawable for text content. For
 * every other type it shows a caption and a thumbnail loaded from the item's url. In both cases it
 * then sets the case-type icon, the paging icon and a prefixed rejection reason. The click handler
 * is set when a holder is attached, and clearLoaded puts a placeholder back into the thumbnail.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ContentItemV1Contract
import com.caltevik.android.api.content.ImageItem

class RejectedItemBinder(private val listener: OnItemClickListener) :
    LoadOnLayoutBinder<ContentItem>() {

    interface OnItemClickListener {
        fun onItemClick(holder: ItemHolder, item: ContentItem)
    }

    override fun onLoaded(item: ContentItem, holder: ItemHolder) {
        bindContent(item, holder)
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.itemView.setOnClickListener {
            // readValue runs inside the click rather than at attach time, so the item reported is
            // the one bound to the row when it is tapped.
            listener.onItemClick(holder, readValue(holder))
        }
    }

    protected fun bindContent(content: ContentItem, holder: ItemHolder) {
        // This calls the base onLoaded directly, because this class's own onLoaded only forwards
        // here.
        super.onLoaded(content, holder)
        val image: View? = holder.findView(R.id.image)
        val thumb = holder.findImageView(R.id.thumb)
        val caption = holder.findTextView(R.id.caption)
        val title = holder.findTextView(R.id.title)
        val rejectionReason = holder.findTextView(R.id.rejection_reason)

        val pagingIcon = holder.findImageView(R.id.paging)
        val caseTypeIcon = holder.findImageView(R.id.case_type)

        if (image != null) {
            image.visibility = View.VISIBLE
        }

        // Text items show their title and a fixed drawable in the thumbnail slot; every other type
        // shows its caption and is treated as an ImageItem for its url.
        if (content.contentType == ContentItemV1Contract.CONTENT_TYPE_TEXT) {
            caption.visibility = View.GONE
            title.visibility = View.VISIBLE
            title.text = content.title
            thumb.setImageResource(R.drawable.ic_in_review_video)
        } else {
            title.visibility = View.GONE
            caption.visibility = View.VISIBLE
            caption.text = content.caption

            val width = thumb.width
            val height = thumb.height
            // The thumbnail view's current width chooses the requested image size through
            // closestAtLeast, and both dimensions are passed on to the request.
            val size = ImageSize.closestAtLeast(width)

            // fill thumbnail with image
            val thumbnailRequest = ImageLoader2.buildRequest(
                holder.context,
                (content as ImageItem).url,
                size,
                width,
                height
            )
            thumbnailRequest!!.into(thumb)
        }

        caseTypeIcon.setCaseTypeIcon(content, SizeCategory.SMALL)

        pagingIcon.visibility = if (content.isPagingCase) View.VISIBLE else View.GONE

        // The prefix string and the comment are joined directly, with no separator added between
        // them.
        rejectionReason.text =
            holder.context.getString(R.string.event_reject_prefix) + content.rejectionComment
    }


    override fun clearLoaded(holder: ItemHolder) {
        super.clearLoaded(holder)
        val thumb = holder.findImageView(R.id.thumb)
        // After ImageLoader2.display is called on the view, the placeholder drawable is set, so a
        // recycled row shows it until another item is bound.
        ImageLoader2.display(thumb)
        thumb.setImageResource(R.drawable.figure1_placeholder)
    }

}
