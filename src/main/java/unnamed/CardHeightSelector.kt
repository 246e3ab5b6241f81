/*
 * Maps a card to its first media height, or 0 when it has none.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

internal object CardHeightSelector : (Card) -> Int {
    override fun invoke(input: Card): Int = input.firstMedia?.height ?: 0
}
