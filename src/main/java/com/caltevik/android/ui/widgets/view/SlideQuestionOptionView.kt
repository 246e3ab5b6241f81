/*
 * Shows one answer option of a slide question and restyles it as a shared view model changes. The
 * constructor inflates the option layout and fills the binding with new value holders. It then
 * observes the view model's answer-reveal, chosen-index and vote-total streams. Each callback
 * ignores the emitted value and recomputes the option's colors and icon, its vote percentage, or
 * both. The view keeps no answer state of its own: every update rereads current values from the
 * view model, so callbacks may arrive in any order.
 */
package com.caltevik.android.ui.widgets.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import unnamed.ObservableValue
import androidx.lifecycle.Observer

import com.caltevik.android.api.content.contentitemv3.QuestionOption

import unnamed.QuestionOptionDataBinding
import unnamed.R
import unnamed.SlideQuestionViewModel

@SuppressLint("ViewConstructor")
class SlideQuestionOptionView(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    private val viewModel: SlideQuestionViewModel,
    private val questionOption: QuestionOption,
    correct: Boolean
) : FrameLayout(context) {

    private val binding: QuestionOptionDataBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.include_slide_question_option,
        findViewById<FrameLayout>(R.id.container),
        true
    )

    init {
        // The binding uses this owner when it observes the holders assigned below.
        binding.lifecycleOwner = lifecycleOwner
        binding.correctLiveData = ObservableValue<Boolean>()
        // Fixed for this option for the view's lifetime; only this constructor writes it.
        binding.correctLiveData?.value = correct
        // Left without a value here; the updateVotes call at the end of init fills it.
        binding.percentLiveData = ObservableValue<Int>()

        binding.colorLiveData = ObservableValue<Int>()
        binding.numberLiveData = ObservableValue<Int>()
        binding.imageLiveData = ObservableValue<Drawable>()
        binding.option = questionOption
        binding.viewModel = viewModel

        viewModel.showAnswerLiveData.observe(lifecycleOwner, Observer<Boolean> {
            updateStyle()
        })

        // A new chosen index changes both the highlight and whether the user's own vote is added
        // to this option's count.
        viewModel.userAnswerIndexLiveData.observe(lifecycleOwner, Observer<Int> {
            updateStyle()
            updateVotes()
        })

        viewModel.voteTotalLiveData.observe(lifecycleOwner, Observer<Int> {
            updateVotes()
        })
        // An initial pass, so the option is styled and its percentage is set before any observer
        // fires.
        updateStyle()
        updateVotes()
        // Added last, after every holder is filled, so the view joins the hierarchy already
        // styled.
        addView(binding.root)

    }

    private fun updateStyle() {
        // -1 stands for no choice made yet.
        val answerIndex = viewModel.userAnswerIndexLiveData.value ?: -1
        val showAnswer = viewModel.showAnswerLiveData.value ?: false
        // Treated as true while unknown, so a chosen option shows the correct-pick style until the
        // view model says otherwise.
        val correctSelected = viewModel.userAnsweredCorrectlyLiveData.value ?: true
        // Branch order matters. Once the answer is revealed, the right option shows the answer
        // style even if the user picked it, and a wrong pick still shows as incorrect. Each branch
        // sets all three holders, so nothing keeps a value from an earlier state.
        if (showAnswer && questionOption.isAnswer) {
            binding.colorLiveData?.value = ContextCompat.getColor(context, R.color.answer_correct)
            binding.numberLiveData?.value = ContextCompat.getColor(context, R.color.answer_correct_dark)
            binding.imageLiveData?.value = ContextCompat.getDrawable(context, R.drawable.ic_option_answer)
        } else if (answerIndex == questionOption.index && correctSelected) {
            binding.colorLiveData?.value = ContextCompat.getColor(context, R.color.lava)
            binding.numberLiveData?.value = ContextCompat.getColor(context, R.color.lava_dark)
            binding.imageLiveData?.value = ContextCompat.getDrawable(context, R.drawable.ic_option_correct)

        } else if (answerIndex == questionOption.index && !correctSelected) {
            binding.colorLiveData?.value = ContextCompat.getColor(context, R.color.accent_secondary)
            binding.numberLiveData?.value = ContextCompat.getColor(context, R.color.accent_secondary_dark)
            binding.imageLiveData?.value = ContextCompat.getDrawable(context, R.drawable.ic_option_incorrect)
        } else {
            binding.colorLiveData?.value = ContextCompat.getColor(context, R.color.text_primary_dark)
            binding.numberLiveData?.value = ContextCompat.getColor(context, R.color.white)
            binding.imageLiveData?.value = ContextCompat.getDrawable(context, R.drawable.ic_option_default)
        }
    }

    private fun updateVotes() {
        // answered is read here but not observed, so updateVotes reruns only when the index or the
        // total changes.
        val answered = viewModel.answeredLiveData.value ?: false
        val answerIndex = viewModel.userAnswerIndexLiveData.value ?: -1
        val total = viewModel.voteTotalLiveData.value ?: 0
        var voteCount = questionOption.voteCount
        // Count the user's own vote locally until the server total includes it.
        if (answered && answerIndex == questionOption.index) {
            voteCount += 1
        }
        // Integer percent, truncated. For example, a voteCount of 2 plus the user's vote makes 3,
        // and with a total of 7 the result is 300 / 7 = 42. A total of 0 gives 0 instead of
        // dividing by zero.
        binding.percentLiveData?.value = if (total > 0) voteCount * 100 / total else 0
    }
}
