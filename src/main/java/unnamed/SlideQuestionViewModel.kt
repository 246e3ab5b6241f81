/*
 * Holds the state of one quiz-question slide for the UI. bind stores the slide and the user's
 * earlier answer. submitVote and resetQuiz change the answer locally, recompute the derived
 * observables in refreshState, log metrics and send the change to the API, whose callbacks only
 * log failures. Media and link-display getters read the slide's question fields, while the link
 * URL comes only from setLinkUrl. bind must run before anything that reads slide or contentID,
 * since both are lateinit.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv3.MediaItem
import com.caltevik.android.api.content.contentitemv3.QuestionOption
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.api.content.contentitemv3.SlideFieldsQuestion
import android.util.Log

class SlideQuestionViewModel(
  private val apiHelper: ApiHelper,
  private val metricsHelper: MetricsHelper
) : BaseSlideViewModel(metricsHelper) {
  lateinit var slide: Slide
  lateinit var contentID: String

  /**
   * This is null when the slide's fields are not a question, and then every getter falls back to
   * no media, an empty link display and no options.
   */
  fun getQuestionFields(): SlideFieldsQuestion? =
    slide.fields as? SlideFieldsQuestion

  override fun getMediaItem(): MediaItem? =
    getQuestionFields()?.media?.firstOrNull()

  override fun hasMediaItem(): Boolean =
    getMediaItem() != null

  /**
   * A "VimeoVideo" media type gets the video container; any other type, or no media at all, gets
   * the image container.
   */
  fun getMediaLayoutRes(): Int {
      val mediaItem = getMediaItem()
      return when (mediaItem?.mediaType) {
        "VimeoVideo" -> R.layout.video_view_container
        else -> R.layout.image_view_container
      }
    }

  override fun hasExternalLinkDisplay(): Boolean =
    getQuestionFields()?.externalLinkDisplay?.isNotEmpty() ?: false

  override fun getExternalLinkDisplay(): String =
    getQuestionFields()?.externalLinkDisplay ?: ""

  /**
   * Depends only on what setLinkUrl stored, not on the slide's fields.
   */
  override fun hasExternalLinkUrl(): Boolean =
    getExternalLinkUrl().isNotEmpty()

  private var linkUrl: String = ""

  override fun getExternalLinkUrl(): String =
    linkUrl

  fun getOptions(): List<QuestionOption> =
    getQuestionFields()?.question?.options ?: listOf()

  private val answered = ObservableValue<Boolean>()
  val answeredLiveData: ObservableValue<Boolean> get() = answered

  private val showAnswer = ObservableValue<Boolean>()
  val showAnswerLiveData: ObservableValue<Boolean> get() = showAnswer

  private val userAnsweredCorrectly = ObservableValue<Boolean>()
  val userAnsweredCorrectlyLiveData: ObservableValue<Boolean> get() = userAnsweredCorrectly

  private val hasCorrectAnswer = ObservableValue<Boolean>()
  val hasCorrectAnswerLiveData: ObservableValue<Boolean> get() = hasCorrectAnswer

  private val userAnswerIndex = ObservableValue<Int>()
  val userAnswerIndexLiveData: ObservableValue<Int> get() = userAnswerIndex

  private val voteTotal = ObservableValue<Int>()
  val voteTotalLiveData: ObservableValue<Int> get() = voteTotal

  fun setLinkUrl(url: String) {
    linkUrl = url
  }

  /**
   * Each bind resets answered to false. The stored index is -1 when the question has no earlier
   * answer, and -1 means "not participating" throughout.
   */
  fun bind(slide: Slide, contentID: String) {
    this.slide = slide
    this.contentID = contentID
    answered.set(false)
    val question = getQuestionFields()?.question
    hasCorrectAnswer.set(if (question != null) question.hasCorrectAnswer else false)
    userAnswerIndex.set(getQuestionFields()?.question?.userAnswerIndex ?: -1)
    refreshState()
  }

  private fun refreshState() {
    val canShowAnswer = getQuestionFields()?.question?.let { it.showAnswer } ?: false
    // For example, a question with showAnswer true but a user index of -1 still keeps answers
    // hidden.
    showAnswer.set(canShowAnswer && userAnswerIndex.get() != -1) // do not show answers to non-participating users

    val userIndex = userAnswerIndex.get()
    val answerOption = getOptions().find { it.isAnswer }
    // For example, if the option with index 2 is the answer, a user index of 2 gives true and any
    // other index gives false. With no answer option, the result is always false.
    val isAnsweredCorrectly = answerOption != null && userIndex == answerOption.index
    userAnsweredCorrectly.set(isAnsweredCorrectly)

    var count = 0
    getOptions().forEach { count += it.voteCount }
    // Adds one for the vote just cast, which the loaded counts do not include. For example, counts
    // 3 and 5 plus a fresh vote give 9. After bind or reset, answered is false and only the loaded
    // counts are summed.
    if (answered.get() == true) count++
    voteTotal.set(count)
  }

  fun submitVote(option: QuestionOption) {
    // The index and answered must be set before refreshState so the derived values reflect the new
    // vote. The API call does not wait or roll back, so local state stays changed even if sending
    // fails.
    userAnswerIndex.set(option.index)
    answered.set(true)
    refreshState()
    metricsHelper.logQuizButtonTap(slide.id, slide.id, option.index.toString(), "quizOption",
        "CmeSlides")

    apiHelper.answerSlide(slide.id, option.index, SlideQuestionVoteCallback())
  }

  fun resetQuiz() {
    userAnswerIndex.set(-1)
    answered.set(false)
    refreshState()
    metricsHelper.logSlideButtonTap(slide.id, "resetQuiz", "CmeSlides")

    apiHelper.resetSlide(slide.id, SlideQuestionResetCallback())
  }

  override fun onCtaClicked() {
    super.onCtaClicked()
    metricsHelper.logSlideButtonTap(slide.id, "sponsoredLink", "CmeSlides")
  }

  /**
   * Both callbacks ignore success and only log a warning on failure, leaving the local quiz state
   * as it is.
   */
  class SlideQuestionVoteCallback : ApiRequest.ApiCallback<Void?> {
    override fun onSuccess(v: Void?) {
      // pass
    }

    override fun onFailure(e: Exception?) {
      Log.w(TAG, "SlideQuestionViewModel.onFailure: failed to send question vote")
    }
  }

  class SlideQuestionResetCallback : ApiRequest.ApiCallback<Void?> {
    override fun onSuccess(v: Void?) {
      // pass
    }

    override fun onFailure(e: Exception?) {
      Log.w(TAG, "SlideQuestionViewModel.onFailure: failed to send quesiton reset")
    }
  }

  companion object {
    private const val TAG = "SlideQuestionViewModel"
  }

  /**
   * Logs only when the first media item has a videoUrl. The position comes from the player
   * registered for that URL, and the embed URL falls back to an empty string.
   */
  fun logVideoView() {
    getMediaItem()?.videoUrl?.let {
      val duration = VideoPlayerHolder.getOrCreate(it).getPosition()
      metricsHelper.logVideoPlayed(
        slide.id,
        contentID,
        null,
        getMediaItem()?.videoEmbedUrl ?: "",
        duration,
        "CmeSlides"
      )
    }
  }

}
