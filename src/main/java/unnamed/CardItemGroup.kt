/*
 * Builds a one-card adapter: CardLayoutSelector picks the layout and CardViewTypeRegistry supplies
 * the matching binder.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

internal class CardItemGroup(
    card: Card,
    listener: ContentItemListener
) : BindingAdapter() {
    init {
        dataHolder = CardLayoutSelector(card)
        dataBinder = CardViewTypeRegistry(listener)
    }
}
