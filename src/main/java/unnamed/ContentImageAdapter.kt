/*
 * Binds image content items and adds two extras: a multi-choice quiz panel inside an inflatable
 * stub, and a list of TinEye result hosts appended to the item text. bindTo runs the superclass
 * binding first and then the quiz delegate. The delegate rebuilds the option views on every bind
 * and sends every answer, reveal and rollback through applyQuizState. applyQuizState writes the
 * answered flag onto the item's quiz, so the state survives rebinding. An answer tap updates the
 * views and broadcasts before the server call is made, and a failed call reverts both.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ImageItem
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.ui.components.quiz.MultiChoiceOptionView

open class ContentImageAdapter<T : ImageItem>(listener: ContentItemListener, aok: ParcelableMap) : ContentItemViewHolder<T>(listener, aok) {

    /**
     * It is an inner class so that its checks and handlers can read the adapter's quizEnabled
     * flag, fullText, callbacks and getBoundItem.
     */
    private inner class QuizImageDelegate : StubVisibilityBinder<ImageItem>(R.id.dep_quiz, R.id.action_toggle) {

        /**
         * The quiz stub is shown only when quizzes are enabled, for quiz items that are not new quizzes.
         */
        override fun isVisible(holder: ItemHolder, c: ImageItem): Boolean {
            // quizEnabled is read at each visibility check, so setQuizEnabled only affects items
            // bound after the call.
            return quizEnabled && c.isQuiz && !c.quiz.isNewQuiz
        }

        override fun onBound(c: ImageItem, b: ItemHolder) {
            super.onBound(c, b)
            val layout = b.findView(R.id.quiz_container) as FrameLayout
            val quizAction = b.findTextView(R.id.quiz_action)
            val quizDescription: TextView? = b.findTextView(R.id.quiz_description)
            val leftColumn = b.findView(R.id.option_column_left) as LinearLayout
            val rightColumn = b.findView(R.id.option_column_right) as LinearLayout
            // Holders are reused, so the columns are emptied first; otherwise a previous item's
            // options would pile up next to the new ones.
            leftColumn.removeAllViews()
            rightColumn.removeAllViews()

            if (quizDescription != null) {
                showAnswerDescription(c, b, quizDescription)
            }

            // The first two choices go to the left column and the rest to the right. With four
            // choices, indices 0 and 1 go left and 2 and 3 go right. With five choices, three land
            // on the right.
            for ((index, option) in c.quiz.choices.withIndex()) {
                val optionView = MultiChoiceOptionView(b.context)
                optionView.setOption(option)
                // Weight 1 with MATCH_PARENT makes the options in one column share its height
                // equally.
                optionView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                if (index < 2) {
                    leftColumn.addView(optionView)
                }
                else {
                    rightColumn.addView(optionView)
                }

                // Once the quiz is answered, any option tap goes to the extra action, so an answer
                // cannot be changed by tapping again.
                optionView.setOnClickListener(View.OnClickListener {
                    if (c.quiz.isAnswered) {
                        callbacks.onItemExtraAction(b, c)
                    }
                    else {
                        c.quiz.selectedOption = option
                        // The answer is marked and the results are animated before the server
                        // confirms it. The container's first child must be a ViewGroup of column
                        // ViewGroups, because applyQuizState walks exactly two levels.
                        applyQuizState(b.context, true, quizDescription, quizAction, layout.getChildAt(0) as ViewGroup, c, true)
                        // The broadcast carries the chosen option id. Its last flag records
                        // whether the callbacks are a CaseDetailFragment.ItemActionHandler.
                        ContentBroadcasts.broadcastQuestionChanged(b.context, c.id, true, option.id, callbacks is CaseDetailFragment.ItemActionHandler)
                        ApiHelper.getInstance().answerQuiz(c.quiz.id, option.id, object : ApiCallback<ContentItem> {
                            // There is nothing to do here because the views already show the
                            // answer.
                            override fun onSuccess(result: ContentItem) {
                            }

                            override fun onFailure(e: Exception) {
                                // The server did not record the choice, so the quiz returns to unanswered.
                                if (getBoundItem(b) === c) {
                                    // The views are reverted only if this holder is still bound to
                                    // the same item instance (checked by identity).
                                    applyQuizState(b.context, false, quizDescription, quizAction, layout.getChildAt(0) as ViewGroup, c, false)
                                }
                                else {
                                    // The holder now shows another item, so its views are left
                                    // alone. Only c's model is reset and preprocessed, so c binds
                                    // as unanswered next time.
                                    c.quiz.isAnswered = false
                                    c.quiz.preprocess()
                                }
                                // The rollback is broadcast with no option id.
                                ContentBroadcasts.broadcastQuestionChanged(b.context, c.id, false, null, callbacks is CaseDetailFragment.ItemActionHandler)
                            }
                        })
                    }
                })
            }

            // The toggle flips from the button's selected state, which applyQuizState keeps equal
            // to the answered flag. Revealing therefore marks the quiz answered without any
            // selected option, and neither server outcome changes the views.
            quizAction.setOnClickListener(View.OnClickListener {
                val newState = !quizAction.isSelected
                applyQuizState(b.context, newState, quizDescription, quizAction, layout.getChildAt(0) as ViewGroup, c, false)
                ContentBroadcasts.broadcastQuestionChanged(b.context, c.id, newState, null, callbacks is CaseDetailFragment.ItemActionHandler)
                ApiHelper.getInstance().revealQuizAnswer(c.quiz.id, newState, object : ApiCallback<ContentItem> {
                    override fun onSuccess(result: ContentItem) {
                    }

                    override fun onFailure(e: java.lang.Exception) {
                    }
                })
            })

            // The stored answered flag is reapplied without animation, so a rebound item shows its
            // results as they were left.
            applyQuizState(b.context, c.quiz.isAnswered, quizDescription, quizAction, layout.getChildAt(0) as ViewGroup, c, false)

            val actionView = b.findView<View>(R.id.overflow_action)
            // In full-text mode the overflow action is always hidden; otherwise
            // updateActionVisibility decides.
            if (fullText) {
                actionView.visibility = View.GONE
            }
            else {
                updateActionVisibility(true, actionView, c)
            }
        }

        /**
         * This is the single place that keeps the model flag, button selection, description
         * visibility, button label and per-option results in step. The description reads
         * quizAction.isSelected, so it must come after that is set, and preprocess runs only after
         * isAnswered changes.
         */
        private fun applyQuizState(context: Context, answered: Boolean, quizDescription: TextView?, quizAction: TextView, optionList: ViewGroup, c: ImageItem, animate: Boolean) {
            c.quiz.isAnswered = answered
            quizAction.isSelected = answered
            quizDescription?.visibility = if (quizAction.isSelected) View.VISIBLE else View.GONE
            c.quiz.preprocess()
            quizAction.text = context.getString(if (answered) R.string.hide_answer else R.string.show_answer)

            // With four choices there are two column rows of two options each, so setShowResult
            // runs four times. Children that are not option views are skipped by the safe cast.
            for (n in 0 until optionList.childCount) {
                val row = optionList.getChildAt(n) as ViewGroup
                for (m in 0 until row.childCount) {
                    val option = row.getChildAt(m) as? MultiChoiceOptionView
                    option?.setShowResult(answered, animate)
                }
            }
        }

        /**
         * Builds the correct-answer label followed by a space and the answer description. The
         * spans are set before the description is appended, so only the label is bold and colored.
         */
        private fun showAnswerDescription(c: ImageItem, b: ItemHolder, target: TextView) {
            val ssb = SpannableStringBuilder()
            val answer = b.context.getString(R.string.correct_answer)
            ssb.append(answer)
            val boldSpan = StyleSpan(Typeface.BOLD)
            val colorSpan = ForegroundColorSpan(ColorResolver.getColor(b.context, R.color.blue_lighter))
            ssb.setSpan(boldSpan, 0, ssb.length, 0)
            ssb.setSpan(colorSpan, 0, ssb.length, 0)
            ssb.append(" ").append(c.quiz.answerDescription)
            target.text = ssb
        }

        /**
         * Listeners are wired once per inflation, not once per bind. The overflow click therefore
         * looks up the bound item when it is clicked, because the holder may have been rebound
         * since.
         */
        override fun onStubInflated(b: ItemHolder) {
            super.onStubInflated(b)
            val quizContainer = b.findView(R.id.quiz_container) as FrameLayout
            val quizButton = b.findView(R.id.toggle_button_image) as ImageView
            val overflowView = b.findView<View>(R.id.overflow_action)

            quizButton.setImageResource(R.drawable.ic_quiz)
            quizContainer.visibility = View.VISIBLE
            quizButton.setOnClickListener(View.OnClickListener {
                val openAnim = AnimationUtils.loadAnimation(b.context, R.anim.slide_in_bottom)
                val closeAnim = AnimationUtils.loadAnimation(b.context, R.anim.slide_out_bottom)
                // Closing hides the panel with a slide-out, switches to the arrow icon and applies
                // the darkest blue background. Opening reverses all three.
                val wasOpen = quizContainer.visibility == View.VISIBLE
                quizContainer.visibility = if (wasOpen) View.GONE else View.VISIBLE
                quizContainer.startAnimation(if (wasOpen) closeAnim else openAnim)
                quizButton.setImageResource(if (wasOpen) R.drawable.ic_arrow_up else R.drawable.ic_quiz)
                // Transparent clears the background when the panel opens.
                quizButton.setBackgroundColor(if (wasOpen) ColorResolver.getColor(b.context, R.color.blue_darkest) else Color.TRANSPARENT)
            })

            overflowView?.setOnClickListener(View.OnClickListener { view ->
                onAction(view.id, getBoundItem(b), b)
            })
        }

        /**
         * Restores the open-panel state set in onStubInflated, so a panel collapsed for one item
         * does not stay collapsed for the next.
         */
        override fun onStubReset(holder: ItemHolder) {
            super.onStubReset(holder)
            val quizContainer = holder.findView(R.id.quiz_container) as FrameLayout
            val quizButton = holder.findView(R.id.toggle_button_image) as ImageView

            quizButton.setImageResource(R.drawable.ic_quiz)
            quizButton.setBackgroundColor(Color.TRANSPARENT)
            quizContainer.visibility = View.VISIBLE
        }
    }

    private val quizDelegate = QuizImageDelegate()
    /**
     * Defaults to true and is read only by the delegate's isVisible.
     */
    private var quizEnabled = true

    fun setQuizEnabled(quizEnabled: Boolean) {
        this.quizEnabled = quizEnabled
    }

    override fun bindTo(c: T, b: ItemHolder) {
        super.bindTo(c, b)
        quizDelegate.bind(c, b)
    }

    /**
     * Only items whose quiz equals the null-object instance go through base loading. Quiz items
     * skip it and have their badge_tineye view hidden instead.
     */
    override fun loadIfReady(c: T, b: ItemHolder) {
        if (c.quiz == MultiChoiceQuestion.nullObjectInstance) {
            super.loadIfReady(c, b)
        }
        else {
            b.findView<View>(R.id.badge_tineye)?.visibility = View.GONE
        }
    }

    /**
     * Review text is added only when needsReview holds. For two results it adds the labeled count
     * "2", a blank line, and then one linked host per line.
     */
    override fun buildText(c: T, b: ItemHolder): CharSequence {
        val ssb = SpannableStringBuilder()
        ssb.append(super.buildText(c, b))
        if (!needsReview(c, b)) {
            return ssb
        }
        appendLabeled(b, R.string.image_phrase_found_on, "${c.getTineyeResultCount()}", ssb)
        appendTinEyeResults(c, ssb)
        return ssb
    }

    private fun appendTinEyeResults(c: T, ssb: SpannableStringBuilder) {
        // This newline plus the one added before each host leaves a blank line ahead of the first
        // host.
        ssb.append("\n")
        for (result in c.getTineyeResults()) {
            val host = Uri.parse(result).host
            ssb.append("\n")
            val start = ssb.length
            ssb.append(host)
            val end = ssb.length
            // The span covers only the host text, but it links to the full result URL.
            ssb.setSpan(URLSpan(result), start, end, 0)
        }
    }

    override fun unbind(holder: ItemHolder) {
        // The phrases text is cleared before the base unbind runs.
        holder.findTextView(R.id.image_phrases)?.text = null
        super.unbind(holder)
    }
}
