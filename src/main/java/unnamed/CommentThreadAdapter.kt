/*
 * Abstract base binder for a detail screen's comment area. Its init registers one binder per
 * section kind under a layout id: tabs, comments, text, follow-ups, the empty follow-up prompt,
 * verification prompt, feedback, comment count, sort label and accepted answer. The ids sit in the
 * companion as mutable static fields, shared by all instances and by subclasses such as
 * DetailCardsAdapter, which add their own registrations on top.
 */
package unnamed

import android.view.View
import com.facebook.R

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

    /**
     * Kept as a field rather than created inline so updateHeader can change its highlighted id
     * after registration.
     */
    private val commentAdapter = CommentAdapterDelegate(commentListener)

    /**
     * Sets the id that the comment binder highlights; passing null sets it to null.
     */
    fun updateHeader(accepted: String?) {
        commentAdapter.highlightedId = accepted
    }

    /**
     * Runs after commentAdapter is initialized because Kotlin runs initializers in the order they
     * are written; moving this block above that field would register it before it is built.
     */
    init {
        // treeLayoutId gets the tab binder, while treeTypeId further down gets the comment count
        // binder.
        registerStrategy(treeLayoutId, CommentTabAdapter(treeListener))
        registerStrategy(commentTypeId, commentAdapter)
        registerStrategy(textTypeId, TextResourceAdapter(R.id.text))
        registerStrategy(followUpTypeId, ContentItemBinder(followUpListener))
        // Clicks on the see_follow_up view in this row are forwarded to onEmptyFollowUpClick.
        registerStrategy(emptyFollowUpTypeId,
                ClickListenerBinder(EmptyFollowUpClickListener(emptyFollowUpListener),
                        R.id.see_follow_up))
        registerStrategy(verifyPromptTypeId, CaptionLinkBinder(verifyPromptListener))
        registerStrategy(caseFeedbackTypeId, ContentFeedbackAdapter(caseFeedbackListener))
        registerStrategy(treeTypeId, CommentCountBinder(seeMoreListener))
        registerStrategy(sortLayoutId, CommentSortBinder(sortListener))
        // commentListener is shared by this row and the comment binder, so both report comment
        // actions to the same place.
        registerStrategy(acceptedTypeId, CommentRow(commentListener, acceptedAnswerListener))
    }

    interface EmptyFollowUpListener {

        fun onEmptyFollowUpClick()
    }

    private class EmptyFollowUpClickListener(
        private val emptyFollowUpListener: EmptyFollowUpListener
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            emptyFollowUpListener.onEmptyFollowUpClick()
        }
    }

    companion object {

        /**
         * These ids are static and reassignable. init reads them when each adapter is built, so
         * reassigning one later affects only adapters built afterwards.
         */
        @JvmField
        var commentLayoutId = R.layout.include_single_image

        @JvmField
        var followUpLayoutId = R.layout.holder_follow_up

        @JvmField
        var emptyFollowUpLayoutId = R.layout.holder_empty_follow_up

        @JvmField
        var verifyPromptLayoutId = R.layout.holder_verify_prompt

        @JvmField
        var seeMoreLayoutId = R.layout.include_image_series

        @JvmField
        var acceptedAnswerLayoutId = R.layout.layout_video_case

        @JvmField
        var caseFeedbackLayoutId = R.layout.holder_case_feedback

        @JvmField
        var treeLayoutId = R.layout.card_detail_tabs

        @JvmField
        var commentTypeId = R.layout.card_detail_comment

        @JvmField
        var textTypeId = R.layout.card_detail_text

        @JvmField
        var followUpTypeId = R.layout.cell_follow_up

        @JvmField
        var emptyFollowUpTypeId = R.layout.card_detail_empty_follow_up

        @JvmField
        var verifyPromptTypeId = R.layout.card_detail_verify_prompt

        @JvmField
        var seeMoreTypeId = R.layout.card_detail_see_more

        @JvmField
        var caseFeedbackTypeId = R.layout.card_case_feedback

        @JvmField
        var treeTypeId = R.layout.cell_comment_count

        /**
         * The only id declared const, so it cannot be reassigned like the others.
         */
        const val defaultViewType = R.layout.card_detail_default

        @JvmField
        var mediaTypeId = R.layout.include_quiz_media

        @JvmField
        var seriesTypeId = R.layout.include_quiz_series

        @JvmField
        var imageTypeId = R.layout.card_detail_stub_base

        @JvmField
        var quizTypeId = R.layout.include_quiz_quiz

        @JvmField
        var sortTypeId = R.layout.include_quiz_sort

        @JvmField
        var sortLayoutId = R.layout.card_comment_sort

        @JvmField
        var acceptedTypeId = R.layout.card_detail_accepted

        /**
         * Checks only the six layout-id fields listed here. A registered type id such as
         * commentTypeId is a different layout and so does not match.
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
         * Adds seeMoreTypeId and acceptedAnswerLayoutId to the comment view types.
         */
        fun isExtendedViewType(viewType: Int): Boolean {
            return isCommentViewType(viewType) || viewType == seeMoreTypeId || viewType == acceptedAnswerLayoutId
        }
    }
}
