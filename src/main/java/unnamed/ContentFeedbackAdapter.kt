/*
 * Shows a yes or not-sure feedback prompt for a content item and, once it is answered, a reply
 * message whose placeholder becomes a link. The answer is stored in CaseModeRegistry under the
 * item's id. Each bind picks the prompt or reply layout from that stored mode, so the state
 * follows the item rather than the recycled view.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.caltevik.android.api.content.ContentItem

class ContentFeedbackAdapter(private val listener: ContentFeedbackListener) : ContentSection<ContentItem>() {

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        // Set once per attached holder. The item is looked up at click time, so the listener stays
        // correct after the holder is rebound, and a holder with no item ignores the click.
        val clickListener = View.OnClickListener {
            val content = getItem(holder) ?: return@OnClickListener
            // The yes button records Answered(true); the not-sure button records Answered(false).
            val isYes = it.id == R.id.content_yes_button
            CaseModeRegistry.setMode(content.id, CaseMode.Answered(isYes), holder.context)
            listener.onAnswered(holder, content, isYes)
        }
        holder.findView<View>(R.id.content_yes_button).setOnClickListener(clickListener)
        holder.findView<View>(R.id.content_not_sure_button).setOnClickListener(clickListener)
    }

    override fun bindTo(content: ContentItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        val promptContainer: View = holder.findView(R.id.content_feedback_prompt_container)
        val answerContainer: View = holder.findView(R.id.content_feedback_answer_container)
        val titleTextView: TextView = holder.findView(R.id.subtitle)
        val messageTextView: TextView = holder.findView(R.id.message)

        val mode = CaseModeRegistry.getMode(content.id)
        if (mode is CaseMode.Skip) {
            promptContainer.visibility = View.VISIBLE
            answerContainer.visibility = View.GONE
        } else if (mode is CaseMode.Answered) {
            promptContainer.visibility = View.GONE
            answerContainer.visibility = View.VISIBLE
            titleTextView.setText(if (mode.isYes) R.string.content_feedback_answer_yes else R.string.content_feedback_answer_maybe)
            messageTextView.run {
                text = holder.context.getString(if (mode.isYes) R.string.content_feedback_yes_message else R.string.content_feedback_not_sure_message).replaceParams { key, stringBuilder ->
                    stringBuilder.append(key)
                    // Spans the key just appended: with a 4-character key and a builder length of
                    // 20, the link covers 16 to 20. Clicking it moves the item to Later and
                    // notifies the listener with the earlier answer.
                    stringBuilder.setSpan(object : LinkStyleSpan(holder.context) {
                        override fun onClick(widget: View) {
                            CaseModeRegistry.setMode(content.id, CaseMode.Later, holder.context)
                            listener.onLinkClicked(holder, content, mode.isYes)
                        }
                    }, stringBuilder.length - key.length, stringBuilder.length, 0)
                }
            }
        } else if (mode is CaseMode.Later) {
            promptContainer.visibility = View.GONE
            answerContainer.visibility = View.VISIBLE
            titleTextView.setText(R.string.content_feedback_answer_yes)
            messageTextView.setText(R.string.content_feedback_submitted_message)
        }
    }

    interface ContentFeedbackListener {
        fun onAnswered(holder: ItemHolder, content: ContentItem, isYes: Boolean)

        fun onLinkClicked(holder: ItemHolder, content: ContentItem, isYes: Boolean)
    }
}
