/*
 * Maps a card to its first media width, or 0 when it has none.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

internal object CardWidthSelector : (Card) -> Int {
    override fun invoke(input: Card): Int = input.firstMedia?.width ?: 0
}
