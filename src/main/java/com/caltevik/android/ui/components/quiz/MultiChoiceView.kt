/*
 * Shows one ChoiceOptionView child for each choice of a question, in choice order, and reports
 * taps to a listener as the question and the choice index. The listener is read when a tap
 * happens, so it can be set before or after setQuiz. showResults prepares the question and
 * switches result display on or off for every option child.
 */
package com.caltevik.android.ui.components.quiz

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.ui.widgets.view.ChoiceOptionView

class MultiChoiceView(private val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {

    private var quiz: MultiChoiceQuestion? = null
    private var optionClickListener: ((MultiChoiceQuestion, Int) -> Unit)? = null

    fun setQuiz(quiz: MultiChoiceQuestion) {
        this.quiz = quiz

        // Clears the previous question's options so repeated calls do not stack children.
        removeAllViews()

        quiz.choices.forEachIndexed { index, option ->
            val child = ChoiceOptionView(index, quiz.isSurvey, mContext).apply {
                setOption(option)
                setOnClickListener {
                    optionClickListener?.invoke(quiz, index)
                }
            }
            addView(child)
        }

        if (quiz.isAnswered) {
            // A question that is already answered shows its results at once, without animation.
            showResults(true, false)
        }
    }

    fun showResults(showResult: Boolean, animated: Boolean) {
        // Runs before the children are told to show results, so they presumably read prepared
        // data.
        quiz?.preprocess()
        (0 until childCount).map { getChildAt(it) }
            .mapNotNull { it as? ChoiceOptionView }
            .forEach { it.setShowResult(showResult, animated) }
    }

    fun setOnOptionClickedListener(listener: (MultiChoiceQuestion, Int) -> Unit) {
        optionClickListener = listener
    }

}
