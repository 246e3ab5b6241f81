/*
 * Binds a feed card whose content is a single image. bindTo hides the image for text-case items
 * and otherwise sizes its frame, and the picture is loaded later in onLoaded, once the view has a
 * measured size. A tap on the image passes the holder's current item to the listener's extra
 * action.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.ImageItem

class ImageItemBinder2(
    val listener: ContentClickListener
) : BaseImageBinder<FeedItem>() {

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.view<View>(R.id.image).setOnClickListener {
            (getContent(holder)?.`object` as ContentItem).let {
                listener.onItemExtraAction(holder, it)
            }
        }
    }

    override fun bindTo(content: FeedItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        val item = content.`object` as ContentItem
        val imageView = holder.findImageView(R.id.image)
        // Text-case items hide the image view entirely. The else branch makes it visible again, so
        // a holder reused from a text-case item still shows its image.
        if (item.isTextCase) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageFrameSizer.bindAspectFrame(holder, imageView, 0)
        }
    }

    /**
     * The image loads here, once BaseImageBinder sees the view attached and laid out.
     */
    override fun onLoaded(content: FeedItem, holder: ItemHolder) {
        super.onLoaded(content, holder)
        loadImage(content.`object` as ContentItem, holder)
    }

    private fun loadImage(item: ContentItem, holder: ItemHolder) {
        val imageView = holder.findImageView(R.id.image)
        // Items that are not an ImageItem get no request, and the view is left as it is.
        if (item is ImageItem) {
            // Runs from onLoaded, after layout, so the view's size is known.
            ImageLoader2.buildRequest(holder.context, item.url, ImageSize.closestAtLeast(imageView.width), imageView.width, imageView.height)
                ?.into(imageView)
        }
    }

}
