package unnamed

import android.view.View
import com.facebook.R

/**
 * Binds comment-thread rows by view type. Each type ID registered in init selects the binder for
 * that row, and subclasses register more types on top.
 */
abstract class CommentThreadAdapter(
    commentListener: CommentActions,
    followUpListener: ContentItemBinder.ItemActionListener,
    emptyFollowUpListener: EmptyFollowUpListener,
    acceptedAnswerListener: CommentRow.CommentActionListener,
    verifyPromptListener: CaptionLinkBinder.VerificationListener,
    seeMoreListener: CommentCountBinder.CountListener,
    caseFeedbackListener: ContentFeedbackAdapter.ContentFeedbackListener,
    treeListener: CommentTabAdapter.CommentTabListener,
    sortListener: CommentSortBinder.OnSortClickListener
) : StrategyDataBinder() {

    private val commentAdapter = CommentAdapterDelegate(commentListener)

    /**
     * Passes the accepted comment ID to the comment binder as is, including null.
     */
    fun updateHeader(accepted: String?) {
        commentAdapter.highlightedId = accepted
    }

    init {
        registerStrategy(treeLayoutId, CommentTabAdapter(treeListener))
        // The same instance is kept in a field so updateHeader can still reach it after
        // registration.
        registerStrategy(commentTypeId, commentAdapter)
        registerStrategy(textTypeId, TextResourceAdapter(R.id.text))
        registerStrategy(followUpTypeId, ContentItemBinder(followUpListener))
        registerStrategy(emptyFollowUpTypeId,
                ClickListenerBinder(EmptyFollowUpClickListener(emptyFollowUpListener),
                        R.id.see_follow_up))
        registerStrategy(verifyPromptTypeId, CaptionLinkBinder(verifyPromptListener))
        registerStrategy(caseFeedbackTypeId, ContentFeedbackAdapter(caseFeedbackListener))
        registerStrategy(treeTypeId, CommentCountBinder(seeMoreListener))
        registerStrategy(sortLayoutId, CommentSortBinder(sortListener))
        // commentListener is shared with the comment binder, so both row kinds report their
        // actions to one listener.
        registerStrategy(acceptedTypeId, CommentRow(commentListener, acceptedAnswerListener))
    }

    interface EmptyFollowUpListener {

        fun onEmptyFollowUpClick()
    }

    /**
     * Adapts View.OnClickListener to EmptyFollowUpListener. The clicked view is not passed on.
     */
    private class EmptyFollowUpClickListener(
        private val emptyFollowUpListener: EmptyFollowUpListener
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            emptyFollowUpListener.onEmptyFollowUpClick()
        }
    }

    companion object {

        /**
         * These IDs are vars, so they can be reassigned at runtime, and view types are matched
         * against their current values.
         */
        @JvmField
        var commentLayoutId = 2131427651

        @JvmField
        var followUpLayoutId = 2131427608

        @JvmField
        var emptyFollowUpLayoutId = 2131427604

        @JvmField
        var verifyPromptLayoutId = 2131427605

        @JvmField
        var seeMoreLayoutId = 2131427633

        @JvmField
        var acceptedAnswerLayoutId = 2131427672

        @JvmField
        var caseFeedbackLayoutId = 2131427609

        @JvmField
        var treeLayoutId = 2131427411

        @JvmField
        var commentTypeId = 2131427402

        @JvmField
        var textTypeId = 2131427409

        @JvmField
        var followUpTypeId = 2131427434

        @JvmField
        var emptyFollowUpTypeId = 2131427418

        @JvmField
        var verifyPromptTypeId = 2131427413

        @JvmField
        var seeMoreTypeId = 2131427412

        @JvmField
        var caseFeedbackTypeId = 2131427381

        @JvmField
        var treeTypeId = 2131427460

        /**
         * Unlike the other IDs, this one is const, so it is inlined where used and cannot be
         * reassigned.
         */
        const val defaultViewType = 2131427417

        @JvmField
        var mediaTypeId = 2131427645

        @JvmField
        var seriesTypeId = 2131427641

        @JvmField
        var imageTypeId = 2131427408

        @JvmField
        var quizTypeId = 2131427642

        @JvmField
        var sortTypeId = 2131427647

        @JvmField
        var sortLayoutId = 2131427394

        @JvmField
        var acceptedTypeId = 2131427400

        /**
         * True only for the six layout IDs listed. Type IDs such as commentTypeId do not match.
         */
        fun isCommentViewType(viewType: Int): Boolean {
            return viewType == commentLayoutId
                    || viewType == followUpLayoutId
                    || viewType == emptyFollowUpLayoutId
                    || viewType == verifyPromptLayoutId
                    || viewType == seeMoreLayoutId
                    || viewType == caseFeedbackLayoutId

        }

        /**
         * Widens isCommentViewType with seeMoreTypeId and acceptedAnswerLayoutId.
         */
        fun isExtendedViewType(viewType: Int): Boolean {
            return isCommentViewType(viewType) || viewType == seeMoreTypeId || viewType == acceptedAnswerLayoutId
        }
    }
}
