/*
 * Maps a card to its id and serves as the delegate's id selector.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

internal object CardIdSelector : (Card) -> String {
    override fun invoke(input: Card): String = input.id
}
