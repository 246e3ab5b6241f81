/*
 * Exposes a single Card as one slot and picks its layout resource from the card's type and its
 * first content entry.
 */
package unnamed

import com.facebook.R
import com.caltevik.android.api.content.contentitemv2.Card

internal class CardLayoutSelector(
    private val card: Card
) : SparseSlotDataHolder(1) {

    override fun getRawItemId(position: Int): Int {
        // Item ids equal the view type, that is, the chosen layout resource.
        return getRawViewType(position)
    }

    override fun getRawItem(pos: Int): Any? {

        when(pos) {
            0 -> {
                return card
            }
            else -> {
                return null
            }
        }
    }

    override fun getRawViewType(pos: Int): Int {
        when(pos) {
            0-> {
                //check raw card type :
                return when(card.type) {
                    "quiz",
                    "media" -> {
                        // Empty content gives null here and falls to card_body; for example type
                        // "media" with first content "image" gives card_media.
                        when(card.content.firstOrNull()?.type) {
                            "series" -> R.layout.card_image
                            "image" -> R.layout.card_media
                            else -> R.layout.card_body
                        }
                    }
                    //we have a title card :
                    else -> R.layout.card_body
                }
            }
        }
        // Reached only for positions other than 0.
        return 0
    }
}
