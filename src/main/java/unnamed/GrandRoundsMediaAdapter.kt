/*
 * Pairs each of the three card layout ids that CardContentItems can return with a card binder.
 * Every binder gets the same listeners and first-card flag, and only the quiz binder takes no
 * image width.
 */
package unnamed

class GrandRoundsMediaAdapter(
    listener: ContentItemListener,
    grandRoundsListener: BaseCardItem.GrandRoundsListener,
    imageWidth: Int,
    itemIndex: Boolean
) : StrategyDataBinder() {

    init {
        registerStrategy(seriesTypeId, ImageCardItem(
                listener, grandRoundsListener, imageWidth, itemIndex))
        registerStrategy(mediaTypeId, MediaImageCardItem(
                listener, grandRoundsListener, imageWidth, itemIndex))
        registerStrategy(quizTypeId, QuizCardItem(
                listener, grandRoundsListener, itemIndex))
    }

    companion object {

        /**
         * Internal so CardContentItems can read them directly when choosing a view type.
         */
        internal const val seriesTypeId = R.layout.card_gr_series
        internal const val mediaTypeId = R.layout.card_gr_media
        internal const val quizTypeId = R.layout.card_gr_quiz
    }
}
