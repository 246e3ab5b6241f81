/*
 * Holds exactly one slot, at position 0, which carries the card; its view type is one of
 * GrandRoundsMediaAdapter's three card layouts, picked from the card's type and first content
 * entry. Any other position gives view type 0 and a null item, and the item id equals the view
 * type.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

class CardContentItems(private val card: Card) : SparseSlotDataHolder(1) {

    override fun getRawViewType(position: Int): Int {
        when (position) {
            0 -> {
                // For example, a "media" card whose first entry is "image" gets mediaTypeId, while
                // a "quiz" card with no content, or a card of any other type, gets quizTypeId.
                return when (card.type) {
                    "quiz", "media" -> {
                        // the first media entry decides the layout
                        when (card.content.firstOrNull()?.type) {
                            "series" -> GrandRoundsMediaAdapter.seriesTypeId
                            "image" -> GrandRoundsMediaAdapter.mediaTypeId
                            else -> GrandRoundsMediaAdapter.quizTypeId
                        }
                    }
                    else -> GrandRoundsMediaAdapter.quizTypeId
                }
            }
            else -> return 0
        }
    }

    override fun getRawItem(position: Int): Any? {
        when (position) {
            0 -> return card
            else -> return null
        }
    }

    override fun getRawItemId(position: Int): Int {
        return getRawViewType(position)
    }
}
