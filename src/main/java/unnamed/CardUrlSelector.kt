/*
 * Maps a card to its first content item's URL, or an empty string when there is none.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

internal object CardUrlSelector : (Card) -> String {
    override fun invoke(input: Card): String = input.content.firstOrNull()?.url ?: ""
}
