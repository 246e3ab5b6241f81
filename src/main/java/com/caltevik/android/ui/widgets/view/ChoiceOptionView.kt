/*
 * Renders one option of a multiple choice question, and once results are shown, its percentage and
 * colors marking it as the answer, the user's pick or neither. setOption and setShowResult both
 * store state and then call updateResult. updateResult formats the percentage and calls
 * applyUpdates either at once or after a delay. applyUpdates sets colors, backgrounds and content
 * descriptions, and surveyMode changes how a selected non-answer is marked.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.api.content.MultiChoiceOption
import unnamed.ColorResolver
import unnamed.Constants

/**
 * Displays a multiple choice option.
 */
class ChoiceOptionView(index: Int,  private val surveyMode: Boolean,  private val mContext: Context, attrs: AttributeSet? = null) :
    LinearLayout(mContext, attrs) {

    private var option: MultiChoiceOption? = null
    private var showResult = false

    private val percentView: TextView
    private val titleView: TextView
    private val orderView: TextView
    private val optionView: View

    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.cc_view_option_selection, this)
        titleView = findViewById(R.id.title)
        percentView = findViewById(R.id.percent)
        orderView = findViewById(R.id.order)
        optionView = findViewById(R.id.option)
        // The label is the character whose code is Constants.initialChar plus index, so
        // consecutive indices give consecutive characters; an index of -1 hides the label instead.
        orderView.text = (Constants.initialChar + index).toChar().toString()

        if (index == -1) {
            orderView.visibility = View.GONE
        }
    }

    fun setOption(option: MultiChoiceOption) {
        this.option = option
        titleView.text = this.option?.text
        updateResult(false)
    }

    /**
     * Sets text without an option, and updateResult returns early while option is null, so the
     * percent stays hidden until setOption is called.
     */
    fun setTitle(title: String) {
        titleView.text = title
        percentView.visibility = View.GONE
    }

    fun setShowResult(showResult: Boolean, animated: Boolean) {
        this.showResult = showResult
        updateResult(animated)
    }

    private fun updateResult(animate: Boolean) {
        val option = option ?: return

        // Scales the fraction to a whole percent with no decimals; for example, 0.456 gives 45.6,
        // which is shown as "46%".
        val percent = String.format("%.0f%%", (option.percent * 100))
        percentView.text = percent

        var timeDelay = 0
        // Only a correct option the user did not pick waits Constants.limit milliseconds, so its
        // reveal comes after the immediate updates of the other options.
        if (showResult && option.isAnswer && !option.isSelected) {
            timeDelay = Constants.limit
        }

        if (timeDelay != 0) {
            postDelayed({ applyUpdates(animate, option) } , timeDelay.toLong())
        } else {
            applyUpdates(animate, option)
        }
    }

    private fun applyTextColor(color: Int) {
        orderView.setTextColor(color)
        titleView.setTextColor(color)
        percentView.setTextColor(color)
    }

    private fun applyUpdates(animate: Boolean, option: MultiChoiceOption) {
        if (animate) {
            // Requires the parent to be a LinearLayout; the cast throws otherwise.
            TransitionManager.beginDelayedTransition(parent as LinearLayout)
        }

        // INVISIBLE rather than GONE keeps the percent's layout space, so rows do not shift when
        // results appear.
        percentView.visibility = if (showResult) View.VISIBLE else View.INVISIBLE
        if (showResult) {
            if(option.isAnswer) {
                applyTextColor(ColorResolver.getColor(mContext, R.color.result_answer_text))
                optionView.background = ColorResolver.getDrawable(mContext, R.drawable.cc_choice_option_border)
                this@ChoiceOptionView.contentDescription = "Quiz_Checkmark_" + option.text
            } else if(surveyMode) {
                if (option.isSelected) {
                    applyTextColor(ColorResolver.getColor(mContext, R.color.cc_surveyOptionGreen))
                    optionView.background = ColorResolver.getDrawable(mContext, R.drawable.cc_survey_option_border)
                }
            } else {
                if (option.isSelected) {
                    applyTextColor(ColorResolver.getColor(mContext, R.color.cc_resultOptionRed))
                    optionView.background = ColorResolver.getDrawable(mContext, R.drawable.cc_error_option_border)
                } else {
                    applyTextColor(ColorResolver.getColor(mContext, R.color.cc_resultPercentGray))
                }
            }
            percentView.contentDescription = "Quiz_Percent_" + option.text
        } else {
            applyTextColor(ColorResolver.getColor(mContext, R.color.cc_primaryText))
            optionView.background = ColorResolver.getDrawable(mContext, R.drawable.cc_choice_option_bg)
        }
        // Set whether or not results are shown, so the user's pick is described even before the
        // reveal.
        if (option.isSelected) {
            titleView.contentDescription = "Quiz_MyAnswer_" + option.text
        }
    }

    companion object
}
