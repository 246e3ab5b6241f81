/*
 * Builds a new CardDetailFragment for each page and hands it the shared state cache, image width,
 * card, page index and query through the argument keys CardDetailFragment reads. Each setter calls
 * notifyDataSetChanged, so the page count follows the content item's card list.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base

/**
 * Pages over the cards of a content item, one [CardDetailFragment] per card.
 */
class CardPagerAdapter(
    fragmentManager: FragmentManager,
    private val viewStateCache: ParcelableMap,
    private val algoQuery: String?
) : BasePagerAdapter(fragmentManager) {

    private var contentItem: ContentItemV2Base? = null

    private var imageWidth = 0

    fun setContentItem(contentItem: ContentItemV2Base?) {
        this.contentItem = contentItem
        notifyDataSetChanged()
    }

    fun setImageWidth(imageWidth: Int) {
        this.imageWidth = imageWidth
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null content item or a null card list gives zero pages.
        return contentItem?.cards?.size ?: 0
    }

    override fun getItem(i: Int): Fragment {
        val args = Bundle().apply {
            putParcelable(CardDetailFragment.KEY_STATE_CACHE, viewStateCache)
            putInt(CardDetailFragment.KEY_IMAGE_WIDTH, imageWidth)
            // The card is put only when a content item is set; without one, the fragment's
            // required card argument is absent.
            contentItem?.also { item ->
                putParcelable(CardDetailFragment.KEY_CARD, item.cards?.get(i))
            }
            // The page index becomes the fragment's itemIndex, so page 0 is treated as the first
            // card.
            putInt(CardDetailFragment.KEY_ITEM_CARD_INDEX, i)
            putString(CardDetailFragment.KEY_ALGO_QUERY, algoQuery)
        }

        return CardDetailFragment().apply {
            arguments = args
        }
    }
}
