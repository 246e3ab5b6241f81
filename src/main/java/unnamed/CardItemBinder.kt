/*
 * Base binder for card rows. It fills the body text with linked mentions and hashtags, shows or
 * hides the external-link box, and lays out the multiple-choice quiz. The external-link click
 * listener is set once per holder in onAttached and reads the holder's current card at click time,
 * so it stays correct after rebinding. Link taps reach the listener as onStringAction with the
 * link and card id, and quiz taps as onCardAction with the option index. Subclasses call
 * super.bindTo first and then fill their own views.
 */
package unnamed

import android.text.SpannableString
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.ui.components.quiz.MultiChoiceView

abstract class CardItemBinder(private val listener: ContentItemListener) : ContentSection<Card>() {
    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        val onClick: (View) -> Unit = { _ ->
            val content = readValue(holder)
            listener.onStringAction(holder, content.external?.link, content.id)
        }
        (holder.getView(R.id.externalLink) as ViewGroup?)?.setOnClickListener(onClick)
    }

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        bindText(content, holder)
        bindExternalLink(content, holder)
        bindQuiz(content, holder)
    }

    private fun bindText(card: Card, holder: ItemHolder) {
        holder.getTextView(R.id.content)?.let {
            val text = SpannableString(card.text)
            text.linkifyMentionsAndHashTags(card, holder, listener)
            it.text = text
        }
    }

    private fun bindExternalLink(card: Card, holder: ItemHolder) {
        val externalLink = holder.getView(R.id.externalLink) as ViewGroup
        val linkLabel = holder.getTextView(R.id.linkLabel)

        val external = card.external
        // Visibility is set on every bind, so a reused holder never keeps the previous card's link
        // box.
        externalLink.visibility = if (external != null) VISIBLE else GONE
        external?.let {
            linkLabel.text = it.label.fromHtml()
        }
    }

    private fun bindQuiz(card: Card, holder: ItemHolder) {
        val questionTextView = holder.getTextView(R.id.quizQuestion)

        // The null-object quiz marks a card without a quiz. All four quiz views are hidden, and
        // the early return skips wiring the options.
        if (card.quiz == MultiChoiceQuestion.nullObjectInstance) {
            questionTextView.visibility = GONE
            holder.getView<View>(R.id.quizOptions)?.visibility = GONE
            holder.getTextView(R.id.quizAnswerExplanation)?.visibility = GONE
            holder.getView<View>(R.id.quizAnswerExplanationDivider)?.visibility = GONE

            return
        }

        questionTextView.visibility = VISIBLE

        questionTextView.text = card.title

        val optionsView = holder.getView(R.id.quizOptions) as MultiChoiceView

        optionsView.visibility = VISIBLE
        optionsView.setQuiz(card.quiz)
        optionsView.setOnOptionClickedListener { _, index ->
            listener.onCardAction(holder, card, index)
        }

        val quizAnswerExplanation = holder.getTextView(R.id.quizAnswerExplanation)
        quizAnswerExplanation?.visibility = VISIBLE
        quizAnswerExplanation?.text = card.quiz.answerDescription
        val quizAnswerExplanationDivider = holder.getView<View>(R.id.quizAnswerExplanationDivider)
        // The explanation text shows whenever a quiz exists, but its divider appears only once the
        // quiz is answered.
        quizAnswerExplanationDivider?.visibility = if (card.quiz.isAnswered) VISIBLE else GONE
    }
}
