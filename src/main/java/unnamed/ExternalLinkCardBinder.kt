/*
 * Binds a feed card for a content item with a profile header, a sponsored badge, multi-choice
 * details, title, caption, an optional external link and a quiz header. Three delegates built from
 * the same listener fill their parts in bindTo. The strategy passed in receives every lifecycle
 * call after the base class has run. Click listeners are set once in onAttached and read the
 * holder's current content when tapped, so a holder can be rebound to new items without new
 * listeners.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.FeedItem

class ExternalLinkCardBinder(
    val listener: ContentClickListener,
    private val stubPopulationStrategy: BaseImageBinder<FeedItem>
) : BaseItemBinder<FeedItem>() {

    /**
     * The three delegates share the card's listener. Only headerBinder and baseBinder are attached
     * here, while all three are called in bindTo.
     */
    private val headerBinder = ProfileDelegate(listener)
    private val baseBinder = SponsoredBadgeDelegate(listener)
    private val metaBinder = MultiChoiceItemBinder(listener)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        headerBinder.onAttached(holder)
        baseBinder.onAttached(holder)
        // The link row reports the item's external link and id, not the item itself, through
        // onStringAction.
        holder.view<View>(R.id.external_link_layout).setOnClickListener {
            (getContent(holder)?.`object` as ContentItem).let { item ->
                listener.onStringAction(holder, item.externalLink, item.id)
            }
        }
        val title = holder.findTextView(R.id.title)
        val caption = holder.findTextView(R.id.caption)
        // Title and caption share one listener, so tapping either one triggers the same item
        // action.
        val clickListener = View.OnClickListener {
            (getContent(holder)?.`object` as ContentItem).let {
                listener.onItemExtraAction(holder, it)
            }
        }
        title.setOnClickListener(clickListener)
        caption.setOnClickListener(clickListener)
        stubPopulationStrategy.onAttached(holder)
    }

    override fun bindTo(content: FeedItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        val item = content.`object` as ContentItem
        headerBinder.bindItem(item, holder)
        baseBinder.bindItem(item, holder)
        metaBinder.bindItem(item, holder)
        bindExternalLink(item, holder)
        bindTitleCaption(item, holder)
        val header = holder.findTextView(R.id.header)
        // A null quiz or a null header string clears the header text.
        header.text = item.quiz?.headerString
        stubPopulationStrategy.bindTo(content, holder)
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        stubPopulationStrategy.onRecycled(holder)
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        stubPopulationStrategy.onDetached(holder)
    }

    override fun unbind(holder: ItemHolder) {
        super.unbind(holder)
        stubPopulationStrategy.unbind(holder)
    }

    private fun bindExternalLink(item: ContentItem, holder: ItemHolder) {
        val externalText = holder.findTextView(R.id.external_link_textview)
        val externalContainer = holder.view<View>(R.id.external_link_layout)
        // An empty display string hides the whole link row, so a holder reused from a linked item
        // does not keep showing that link.
        if (item.externalLinkDisplay.isNotEmpty()) {
            externalContainer.visibility = View.VISIBLE
            externalText.text = item.externalLinkDisplay?.fromHtml()
        } else {
            externalContainer.visibility = View.GONE
        }
    }

    private fun bindTitleCaption(item: ContentItem, holder: ItemHolder) {
        val title = holder.findTextView(R.id.title)
        val caption = holder.findTextView(R.id.caption)
        title.text = item.title
        caption.text = item.caption
    }

}
