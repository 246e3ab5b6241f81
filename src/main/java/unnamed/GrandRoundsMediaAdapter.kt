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
         * These IDs belong to this binder and differ from the same-named IDs in
         * CommentThreadAdapter. quizTypeId doubles as the fallback layout.
         */
        internal const val seriesTypeId = 2131427404
        internal const val mediaTypeId = 2131427405
        internal const val quizTypeId = 2131427406
    }
}
