/*
 * Binds one card as a list, with CardContentItems giving the card and its layout id and
 * GrandRoundsMediaAdapter binding that layout.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv2.Card

class CardDetailAdapter(
    listener: ContentItemListener,
    grandRoundsListener: BaseCardItem.GrandRoundsListener,
    card: Card,
    imageWidth: Int,
    itemIndex: Boolean
) : BindingAdapter() {
    
    init {
        dataHolder = CardContentItems(card)
        dataBinder = GrandRoundsMediaAdapter(listener, grandRoundsListener, imageWidth, itemIndex)
    }
}
