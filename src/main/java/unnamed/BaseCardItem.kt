/*
 * Binds one Card's fields into a list item's views and wires its clicks, as the shared base for
 * the card item variants. bindTo runs a fixed chain of private binders; each finds its own view by
 * id and is skipped when that view is absent. Comparing the card's quiz with
 * MultiChoiceQuestion.nullObjectInstance decides between the title and preview pair and the quiz
 * block. Read-more and quiz-button taps both go to GrandRoundsListener with the holder, and link
 * taps go to the content listener.
 */
package unnamed

import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.R
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.ui.widgets.view.LayoutedTextView

abstract class BaseCardItem(
    private val contentItemViewListener: ContentItemListener,
    private val grandRoundsListener: GrandRoundsListener,
    private val constrainImageToLayout: Boolean
) : ContentSection<Card>() {

    /**
     * Id of the view the image edge is connected to when constrainImageToLayout is true; null
     * here, so bindImageConstraints does nothing unless a subclass overrides it.
     */
    open val layoutRes: Int? = null

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        // Wired once per attach rather than on each bind; only the holder is passed to the
        // listener, never the card.
        val readMore = holder.findTextView(R.id.read_more)
        readMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                grandRoundsListener.onGrandRoundsClicked(holder)
            }
        })
    }

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        bindHeading(content, holder)
        bindTitle(content, holder)
        bindReadMore(content, holder)
        bindPreview(content, holder)
        bindImageConstraints(holder)
        bindExternalLink(content, holder)
        bindQuizButton(content, holder)

    }

    private fun bindHeading(card: Card, holder: ItemHolder) {
        holder.findTextView(R.id.item_subtitle)?.apply {
            text = card.heading
        }
    }

    private fun bindTitle(card: Card, holder: ItemHolder) {

        (holder.findTextView(R.id.title) as LayoutedTextView?)?.apply {
            // Hidden for quiz cards, whose title is shown in quiz_challenge by bindQuizButton
            // instead.
            visibility = if(card.quiz == MultiChoiceQuestion.nullObjectInstance) View.VISIBLE else View.GONE
            ListTextLayout.setEllipsizedTextFixedHeight(this, card.title, " \u2026")
        }
    }

    private fun bindReadMore(card: Card, holder: ItemHolder) {
        holder.findTextView(R.id.read_more)?.apply {
            // An empty label hides the view, so a card without a read-more label shows no button.
            visibility = if(card.readMoreLabel.length > 0 ) View.VISIBLE else View.GONE
            text = card.readMoreLabel
        }
    }

    private fun bindPreview(card: Card, holder: ItemHolder) {
        holder.view<TextView>(R.id.preview_text)?.apply {
            visibility = if(card.quiz == MultiChoiceQuestion.nullObjectInstance) View.VISIBLE else View.GONE
            val string = SpannableString(card.preview)
            // The content listener must also implement LinkActionListener, otherwise this cast
            // throws ClassCastException when a card is bound.
            string.linkifyMentionsAndHashTags(
                card,
                holder,
                contentItemViewListener as LinkActionListener
            )
            text = string
        }
    }

    private fun bindImageConstraints(holder: ItemHolder) {
        //if show image we have constraint layout to apply to.
        if(holder.view<View>(R.id.image) != null && this.layoutRes != null ) {
            val root = holder.view<ConstraintLayout>(R.id.item_container)
            val set = ConstraintSet()
            // Cloning first keeps every constraint already in item_container, so applyTo changes
            // only the image's connection.
            set.clone(root)

            if (constrainImageToLayout){
                // The !! cannot fail here because the enclosing check already required layoutRes
                // to be non-null.
                set.connect(R.id.image, 4, this.layoutRes!!, 4)
            } else {
                set.connect(R.id.image, 4, R.id.spacer_top, 3)
            }
            set.applyTo(root)
        }
    }

    private fun bindExternalLink(c: Card, b: ItemHolder) {
        val isVisible = if (c.external != null) View.VISIBLE else View.GONE
        b.view<View>(R.id.external_container)?.apply {
            visibility = isVisible
        }
        if (isVisible == View.VISIBLE) {
            b.findTextView(R.id.external_text)?.apply {
                // The label is parsed as HTML before display; a missing label leaves null text.
                text = c.external?.label?.fromHtml()
            }
            b.view<View>(R.id.external_icon)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only the icon is clickable; the link and card id are read from this card
                    // when tapped.
                    contentItemViewListener.onStringAction(b, c.external?.link, c.id)
                }
            })
        }
    }

    private fun bindQuizButton(card: Card, b: ItemHolder) {
        val isVisible = if (card.quiz != MultiChoiceQuestion.nullObjectInstance) View.VISIBLE else View.GONE
        b.view<View>(R.id.quiz_container)?.apply {
            visibility = isVisible
        }
        val quizTitle = b.findTextView(R.id.quiz_challenge)
        quizTitle?.apply {
            visibility = isVisible
        }
        if (isVisible == View.VISIBLE) {
            b.findTextView(R.id.quiz_button)?.apply {
                setOnClickListener( object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Same callback as the read-more button wired in onAttached.
                        grandRoundsListener.onGrandRoundsClicked(b)
                    }
                })
                text = card.quiz.buttonString
            }

            // With a quiz the card title moves here, since bindTitle hid the title view.
            quizTitle.text = card.title
        }
    }

    interface GrandRoundsListener {
        fun onGrandRoundsClicked(holder: ItemHolder)
    }
}
