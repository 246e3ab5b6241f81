package com.caltevik.android.ui.components.quiz

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.R
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.MultiChoiceOption
import com.caltevik.android.api.content.MultiChoiceQuestion
import unnamed.ApiHelper
import unnamed.ApiRequest
import unnamed.ContentBroadcasts
import unnamed.MetricsReporter

/**
 * Container view that wraps both the quiz choices and answer information in a compound layout.
 */
class QuizV2Container constructor(context: Context, attrs: AttributeSet? = null):
  LinearLayout(context, attrs) {

  /**
   * Set in init from the inflated layout, so these are usable before initialize is called.
   */
  private val answerContainer: ViewGroup
  private val answerTitle: TextView
  private val choices: MultiChoiceView
  private val resetButton: View
  /**
   * Set only by initialize; any access before then throws because the property is uninitialized.
   */
  private lateinit var recyclerView: RecyclerView
  private lateinit var seeDetailsButton: View

  private var tracker: MetricsReporter? = null
  private lateinit var contentId: String
  private lateinit var quiz: MultiChoiceQuestion
  private lateinit var metricsContext: String

  private var answerDetailsVisible = false
  private var answerTopY: Int? = null

  /**
   * Guards the lateinit fields. selectOption throws when this is false, while applySelection
   * silently does nothing.
   */
  private var isInitialized = false

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    inflater.inflate(R.layout.view_quiz_v2_container, this)
    answerContainer = findViewById(R.id.answer_container)
    answerTitle = findViewById(R.id.answer_title)
    choices = findViewById(R.id.choices)
    resetButton = findViewById(R.id.reset)
  }

  fun initialize(contentId: String,
                 quiz: MultiChoiceQuestion,
                 metricsContext: String,
                 tracker: MetricsReporter?,
                 recyclerView: RecyclerView,
                 seeDetailsButton: View) {
    this.contentId = contentId
    this.quiz = quiz
    this.metricsContext = metricsContext
    this.tracker = tracker
    this.recyclerView = recyclerView
    this.seeDetailsButton = seeDetailsButton

    this.isInitialized = true

    // Add listeners for positioning of the detail button
    recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
      override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        updateSeeDetailsButton()
      }
    })

    val vto = answerTitle.viewTreeObserver
    vto?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        updateSeeDetailsButton()
      }
    })

    // Add listener for taps on the reset button
    resetButton.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View?) {
        resetQuiz()
      }
    })

    // Add listener for taps on the detail button
    seeDetailsButton.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View?) {
        scrollToAnswerDetails();
      }
    })

    // Restores the details button for a quiz that was answered before this view was bound.
    if (quiz.isAnswered) {
      setSeeDetailsVisible(true)
    }
  }

  fun selectOption(selectedID: String) {
    // Throws if initialize has not been called, unlike the silent return in applySelection.
    checkInitialized()
    applySelection(selectedID)
    scrollToChoices()
    if (quiz.isAnswered) {
      setSeeDetailsVisible(true)
    }
  }

  /**
   * Does nothing once the quiz is answered, so repeated taps send no second answer request.
   */
  fun applySelection(optionID: String) {
    if (!isInitialized) return

    if (!quiz.isAnswered) {

      for(option in quiz.choices) {
        if (TextUtils.equals(option.id, optionID)) {
          quiz.selectedOption = option;
        }
      }

      // Shown before the request is sent; the callbacks ignore the response, so the button does
      // not wait on the server.
      setSeeDetailsVisible(true)

      // Submit the selected answer
      val api = ApiHelper.getInstance()
      api.answerQuiz(quiz.id, optionID, SelectContentCallback())

      // Reveal the answer
      setAnswerVisible(true)
      ContentBroadcasts.broadcastQuestionChanged(context, contentId, true, optionID, true)
    }
  }

  /**
   * Select the given option, if any.
   */
  fun onOptionSelected(option: MultiChoiceOption?) {
    if (option != null) {
      applySelection(option.id)
    }
  }

  private fun checkInitialized() {
    if (!isInitialized) {
      throw RuntimeException("Initialize must be called on the QuizV2Container")
    }
  }

  /**
   * Reset the quiz back to its unanswered state.
   *
   * This marks the question as unanswered, hides the answer and the see details button,
   * and notifies the server.
   */
  private fun resetQuiz() {
    val previous = quiz.selectedOption
    // Clearing this lets applySelection accept and submit a new choice.
    quiz.isAnswered = false

    // Hide the answer
    setAnswerVisible(false)
    ContentBroadcasts.broadcastQuestionChanged(context, contentId, false, null, true)

    // Hide the see details button
    setSeeDetailsVisible(false)

    // Track this event
    tracker?.logQuizButtonTap(contentId, quiz.id, null, "resetQuiz", metricsContext)

    // Notify the server that the answer is no longer revealed
    val api = ApiHelper.getInstance()
    api.revealQuizAnswer(quiz.id, false, ResetContentCallback(previous))
  }

  private fun setAnswerVisible(visible: Boolean) {
    // Keeps the choice results and the answer block shown or hidden together.
    choices.showResults(visible, true)
    answerContainer.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun setSeeDetailsVisible(visible: Boolean) {
    seeDetailsButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Acts only when visibility flips, so frequent scroll and layout callbacks don't restart the
   * fade each time.
   */
  private fun updateSeeDetailsButton() {
    val was = answerDetailsVisible
    answerDetailsVisible = getAnswerDetailsVisible()

    if (was != answerDetailsVisible) {
      // The button fades out and stops taking taps while the answer title is in view.
      seeDetailsButton.animate()?.alpha(if (answerDetailsVisible) 0.0f else 1.0f)
      seeDetailsButton.isClickable = !answerDetailsVisible
    }
  }

  private fun getAnswerDetailsVisible(): Boolean {
    // A hidden title counts as out of view, which keeps the button usable.
    if (answerTitle.visibility == View.GONE) {
      return false
    }

    val location = IntArray(2)
    answerTitle.getLocationOnScreen(location)

    answerTopY = location[1]
    // A screen Y below the list height counts as in view; e.g. title at 900 with height 1200 is
    // visible.
    return answerTopY!! < recyclerView.height
  }

  private fun scrollToAnswerDetails() {
    // Find the detail view
    val detail = answerContainer.findViewById<TextView>(R.id.answer_description)
    if (detail != null) {
      // Get its location
      val coords = IntArray(2)
      detail.getLocationOnScreen(coords)
      val topY = coords[1]

      // Scroll so the top of the detail view lands roughly in the middle of the list
      val screenHeight = recyclerView.height
      // E.g. detail top at 1600 and list height 1200 scrolls by 1000, bringing the top near 600,
      // the middle.
      recyclerView.smoothScrollBy(0, topY - (screenHeight / 2))

      // Track this event
      tracker?.logQuizButtonTap(contentId, quiz.id, null, "seeAnswerDetails", metricsContext)
    }
  }

  /**
   * Automatically scroll the choices to the center of the screen.
   */
  private fun scrollToChoices() {
    val coords = IntArray(2)
    choices.getLocationOnScreen(coords)
    val topY = coords[1]
    val screenHeight = recyclerView.height
    recyclerView.smoothScrollBy(0, topY - (screenHeight / 2))
  }

  /**
   * Callback for `answerQuiz` responses.
   */
  class SelectContentCallback: ApiRequest.Callback<ContentItem> {

    override fun onSuccess(result: ContentItem) {
    }

    override fun onFailure(e: Exception?) {
    }

  }

  inner class ResetContentCallback(private val previous: MultiChoiceOption?): ApiRequest.Callback<ContentItem> {

    override fun onSuccess(result: ContentItem) {
    }

    override fun onFailure(e: Exception?) {
      // The server still has the answer revealed, so show it again locally.
      if (!quiz.isAnswered) {
        quiz.selectedOption = previous
        quiz.isAnswered = true
        setAnswerVisible(true)
        ContentBroadcasts.broadcastQuestionChanged(context, contentId, true, quiz.selectedOption?.id, true)
        setSeeDetailsVisible(true)
      }
    }

  }

}
