/*
 * Card item that, after the base binding, shows the quiz container and colours the subtitle by
 * whether the card has a quiz.
 */
package unnamed

import android.view.View
import com.facebook.R
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.api.content.contentitemv2.Card

internal class QuizCardItem(
    listener: ContentItemListener,
    grandRoundsListener: BaseCardItem.GrandRoundsListener,
    constrainImageToLayout: Boolean
) : BaseCardItem(listener, grandRoundsListener, constrainImageToLayout) {

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        // Same null-object test the base class uses to choose between the quiz block and the title
        // block.
        val isQuiz = content.quiz != MultiChoiceQuestion.nullObjectInstance
        // only shown for quiz cards
        holder.view<View>(R.id.quiz_container)?.apply {
            visibility = if (isQuiz) View.VISIBLE else View.GONE
        }

        // For example a quiz card gets a white subtitle, and any other card gets black_two.
        val colorResource = if (isQuiz) R.color.white else R.color.black_two
        holder.findTextView(R.id.item_subtitle).setTextColor(
            ColorResolver.resolveColor(holder.context, colorResource)
        )
    }

}
