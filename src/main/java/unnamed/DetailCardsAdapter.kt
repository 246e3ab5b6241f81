/*
 * Extends the comment-thread binder with five binders for the item itself. All five use full text
 * and share the listener and state cache. Its view factory is a StubViewFactory set up with the
 * base stub layout, the content_stub id and four of the five type ids. setExpanded switches the
 * footers of four of these binders together.
 */
package unnamed

import com.caltevik.android.api.content.ContentItem

class DetailCardsAdapter(
    listener: ContentItemListener,
    commentListener: CommentActions,
    followUpListener: ContentItemBinder.ItemActionListener,
    emptyFollowUpListener: CommentThreadAdapter.EmptyFollowUpListener,
    acceptedAnswerListener: CommentRow.CommentActionListener,
    verifyPromptListener: CaptionLinkBinder.VerificationListener,
    seeMoreListener: CommentCountBinder.CountListener,
    caseFeedbackListener: ContentFeedbackAdapter.ContentFeedbackListener,
    treeListener: CommentTabAdapter.CommentTabListener,
    sortListener: CommentSortBinder.OnSortClickListener,
    stateCache: ParcelableMap,
    imageWidth: Int,
    metricsHelper: MetricsReporter,
    expandedByDefault: Boolean
) :
    CommentThreadAdapter(commentListener, followUpListener, emptyFollowUpListener, acceptedAnswerListener,
        verifyPromptListener, seeMoreListener, caseFeedbackListener, treeListener, sortListener) {

    private var expanded: Boolean = false

    private val commentsAdapter = SingleImageBinder(listener, stateCache, true, true).apply {
        setFullText(true)
    }
    private val mediaAdapter = ImageSeriesAdapter(listener, stateCache, false, imageWidth).apply {
        setFullText(true)
    }
    private val imageAdapter = ContentItemViewHolder<ContentItem>(listener, stateCache).apply {
        setFullText(true)
    }
    private val seriesAdapter = ImagePagerGridBinder(listener,
            stateCache, metricsHelper, null).apply {
        setFullText(true)
    }
    /**
     * The only item binder built with expandedByDefault, and the one setExpanded leaves untouched.
     */
    private val quizAdapter = VideoCardAdapter(listener, stateCache, expandedByDefault, metricsHelper).apply {
        setFullText(true)
    }

    init {
        val viewTypes = StubViewFactory().addStub(R.layout.card_detail_stub_base, R.id.content_stub,
                mediaTypeId, seriesTypeId, quizTypeId, sortTypeId)

        viewFactory = viewTypes

        // Field names do not match their keys: mediaTypeId gets the single-image binder,
        // seriesTypeId the image series, quizTypeId the pager grid and sortTypeId the video
        // binder.
        registerStrategy(mediaTypeId, commentsAdapter)
        registerStrategy(seriesTypeId, mediaAdapter)
        registerStrategy(imageTypeId, imageAdapter)
        registerStrategy(quizTypeId, seriesAdapter)
        registerStrategy(sortTypeId, quizAdapter)
    }

    /**
     * The video binder's footer is not switched here.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        commentsAdapter.setFooterVisible(expanded)
        mediaAdapter.setFooterVisible(expanded)
        seriesAdapter.setFooterVisible(expanded)
        imageAdapter.setFooterVisible(expanded)
    }
}
