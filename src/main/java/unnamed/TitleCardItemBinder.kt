/*
 * Card binder that shows the card's title in either the title view or the quiz question view,
 * depending on whether the card carries a quiz.
 */
package unnamed

import android.view.View.GONE
import android.view.View.VISIBLE
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.api.content.contentitemv2.Card

class TitleCardItemBinder(listener: ContentItemListener) : CardItemBinder(listener) {
    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        bindText(content, holder)
    }

    private fun bindText(card: Card, holder: ItemHolder) {
        val title = holder.getTextView(R.id.title)
        val quizQuestionTextView = holder.getTextView(R.id.quizQuestion)
        // With a quiz, the title goes into the question view, which the base bindQuiz has already
        // made visible and filled with the same title. Either way, exactly one of the two views is
        // visible after the bind.
        if (card.quiz == MultiChoiceQuestion.nullObjectInstance) {
            quizQuestionTextView.visibility = GONE

            title.visibility = VISIBLE

            title.text = card.title
        } else {
            title.visibility = GONE

            quizQuestionTextView.visibility = VISIBLE

            quizQuestionTextView.text = card.title
        }
    }
}
