/*
 * Maps each layout id that CardLayoutSelector can return to a binder for that layout; the keys
 * must match those three ids.
 */
package unnamed

import com.facebook.R

internal class CardViewTypeRegistry(
    listener: ContentItemListener
) : StrategyDataBinder() {
    init {

        registerStrategy(R.layout.card_image, ImageCardItemBinder(listener))
        registerStrategy(R.layout.card_media,MediaCardItemBinder(listener))
        registerStrategy(R.layout.card_body, TitleCardItemBinder(listener))

    }
}
