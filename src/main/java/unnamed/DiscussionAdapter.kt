/*
 * Builds a comment-thread adapter for a discussion screen by creating one binder per row type and
 * registering each against a type id inherited from CommentThreadAdapter. It also supplies a view
 * factory that wraps rows in stub layouts. All sections share the same listener and stateCache.
 * setContentEnabled toggles footers on six sections, and the factory reads the same flag when it
 * creates rows, so the flag only affects stubs in rows created after the change.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.FragmentManager

class DiscussionAdapter(listener: ContentItemListener,
                        commentListener: CommentActions,
                        followUpListener: ContentItemBinder.ItemActionListener,
                        emptyFollowUpListener: CommentThreadAdapter.EmptyFollowUpListener,
                        acceptedAnswerListener: CommentRow.CommentActionListener,
                        emptyAcceptedAnswerListener: EmptyAnswerListener,
                        verifyPromptListener: CaptionLinkBinder.VerificationListener,
                        seeMoreListener: CommentCountBinder.CountListener,
                        caseFeedbackListener: ContentFeedbackAdapter.ContentFeedbackListener,
                        treeListener: CommentTabAdapter.CommentTabListener,
                        sortListener: CommentSortBinder.OnSortClickListener,
                        grandRoundsV2Listener: ImagePagerCardItem.GrandRoundsV2Listener,
                        stateCache: ParcelableMap, moduleId: Int,
                        metricsHelper: MetricsReporter,
                        metricsContext: String?,
                        fragmentManager: FragmentManager,
                        showThumbnail: Boolean) : CommentThreadAdapter(
        commentListener = commentListener,
        followUpListener = followUpListener,
        emptyFollowUpListener = emptyFollowUpListener,
        acceptedAnswerListener = acceptedAnswerListener,
        verifyPromptListener = verifyPromptListener,
        seeMoreListener = seeMoreListener,
        caseFeedbackListener = caseFeedbackListener,
        treeListener = treeListener,
        sortListener = sortListener) {

  private val questionSection: SingleImageBinder
  private val answerSection: ImagePagerGridBinder
  private val followUpSection: ImageSeriesAdapter
  private val acceptedAnswerSection: ImagePagerBinder
  private val grandRoundsSection: ImagePagerCardItem
  private val emptySection: TextItemBinder3
  private val verifyPromptSection: VideoCardAdapter
  private val seeMoreSection: SingleImageAdapter

  // Starts false, so footers stay hidden and row stubs stay uninflated until
  // setContentEnabled(true) is called.
  private var contentEnabled = false

  interface EmptyAnswerListener {
    fun onEmptyAction()
  }

  // Adapts EmptyAnswerListener to a View.OnClickListener so ClickListenerBinder can attach it to
  // the R.id.askQuestion view.
  private class EmptyAnswerClickListener(private val emptyAnswerListener: DiscussionAdapter.EmptyAnswerListener) :
      View.OnClickListener {

    override fun onClick(v: View) {
      emptyAnswerListener.onEmptyAction()
    }
  }

  fun isContentEnabled(): Boolean {
    return contentEnabled
  }

  // verifyPromptSection and seeMoreSection are not touched here, so their footers do not follow
  // this flag.
  fun setContentEnabled(contentEnabled: Boolean) {
    this.contentEnabled = contentEnabled
    questionSection.setFooterVisible(contentEnabled)
    answerSection.setFooterVisible(contentEnabled)
    followUpSection.setFooterVisible(contentEnabled)
    emptySection.setFooterVisible(contentEnabled)
    acceptedAnswerSection.setFooterVisible(contentEnabled)
    grandRoundsSection.setFooterVisible(contentEnabled)
  }

  init {
    // The section vals are declared without initializers and must each be assigned here before
    // they are registered. Every section except seeMoreSection gets setFullText(true).
    questionSection = SingleImageBinder(listener, stateCache, true, true)
    answerSection = ImagePagerGridBinder(
        listener, stateCache,
        metricsHelper, metricsContext)
    followUpSection = ImageSeriesAdapter(
        listener = listener,
        stateCache = stateCache,
        clickable = false,
        imageSize = moduleId)
    acceptedAnswerSection = ImagePagerBinder(
        listener,
        stateCache,
        metricsHelper,
        metricsContext)
    grandRoundsSection = ImagePagerCardItem(
        listener,
        grandRoundsV2Listener,
        stateCache, metricsHelper,
        metricsContext, fragmentManager)
    emptySection = TextItemBinder3(listener, stateCache)
    val emptyAnswerClickListener = EmptyAnswerClickListener(emptyAcceptedAnswerListener)
    emptySection.setFullText(true)
    questionSection.setFullText(true)
    answerSection.setFullText(true)
    followUpSection.setFullText(true)
    acceptedAnswerSection.setFullText(true)
    grandRoundsSection.setFullText(true)
    verifyPromptSection = VideoCardAdapter(listener, stateCache, showThumbnail, metricsHelper)
    verifyPromptSection.setFullText(true)
    val emptyBinder = ClickListenerBinder(emptyAnswerClickListener, R.id.askQuestion)
    // Inflates the rowStub only when the type has a stub or is seeMoreTypeId, content is enabled,
    // and the type is not one of the three excluded ids. For example, a commentLayoutId row
    // created while content is enabled gets its stub inflated, but a verifyPromptLayoutId row
    // never does.
    val embeddedBuilder = object : StubViewFactory() {
      override fun createView(parent: ViewGroup, viewType: Int): View {
        val rowView = super.createView(parent, viewType)
        val seeMore = hasStub(viewType) || viewType == seeMoreTypeId
        if (seeMore && isContentEnabled() &&
            viewType != emptyFollowUpLayoutId &&
            viewType != verifyPromptLayoutId &&
            viewType != caseFeedbackLayoutId) {
          (rowView.findViewById<View>(R.id.rowStub) as ViewStub).inflate()
        }
        return rowView
      }
    }
        .addStub(R.layout.row_discussion_with_more,
            R.id.displayList,
            commentLayoutId,
            followUpLayoutId,
            emptyFollowUpLayoutId,
            seeMoreLayoutId,
            acceptedAnswerLayoutId)
        .addStub(R.layout.row_comment_with_verify,
            R.id.displayList,
            verifyPromptLayoutId)
        .addStub(R.layout.row_discussion_with_feedback,
            R.id.displayList,
            caseFeedbackLayoutId)
    // Every registered type below gets its views from this factory, so the stub layouts added
    // above wrap those rows.
    viewFactory = embeddedBuilder
    // The pairings as registered are: commentLayoutId to questionSection, followUpLayoutId to
    // answerSection, seeMoreLayoutId to followUpSection, emptyFollowUpLayoutId to
    // acceptedAnswerSection, verifyPromptLayoutId to grandRoundsSection, seeMoreTypeId to
    // emptySection, acceptedAnswerLayoutId to verifyPromptSection and caseFeedbackLayoutId to
    // seeMoreSection.
    registerStrategy(commentLayoutId, questionSection)
    registerStrategy(followUpLayoutId, answerSection)
    registerStrategy(seeMoreLayoutId, followUpSection)
    registerStrategy(emptyFollowUpLayoutId, acceptedAnswerSection)
    registerStrategy(verifyPromptLayoutId, grandRoundsSection)
    // embeddedLayoutRes is read once here, so changing it later does not affect adapters that
    // already exist.
    registerStrategy(embeddedLayoutRes, emptyBinder)
    registerStrategy(seeMoreTypeId, emptySection)
    registerStrategy(acceptedAnswerLayoutId, verifyPromptSection)
    seeMoreSection = SingleImageAdapter(listener, stateCache, false, true)
    registerStrategy(caseFeedbackLayoutId, seeMoreSection)
  }

  companion object {
    @JvmField
    var embeddedLayoutRes = R.layout.row_discussion_prompt
  }

}
