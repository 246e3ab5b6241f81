/*
 * Binds a content item's quiz to its multiple-choice view and forwards option taps, with the
 * tapped index, to the click listener.
 */
package unnamed

import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.ui.components.quiz.MultiChoiceView

class MultiChoiceItemBinder(private val listener: ContentClickListener) : BaseItemBinder<ContentItem>(true) {

    override fun bindTo(content: ContentItem, holder: ItemHolder) {
        super.bindTo(content, holder)

        val uiQuiz = holder.findView(R.id.multi_choice_view) as MultiChoiceView

        // When the item has no quiz, the view is left as it was.
        content.quiz?.let { uiQuiz.setQuiz(it) }

        uiQuiz.setOnOptionClickedListener { _, index ->
            listener.onItemPositionAction(holder, content, index)
        }
    }
}
