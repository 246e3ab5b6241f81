/*
 * Binds a single image item's authors, title, subtitle and an optional read-article button, in
 * that order, after SingleImageBinder has bound the image itself.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.SingleImage

class SingleImageAdapter(listener: ContentItemListener, stateCache: ParcelableMap, allowZoom: Boolean, showCaption: Boolean) : SingleImageBinder(listener, stateCache, allowZoom, showCaption) {

    override fun bindTo(image: SingleImage, holder: ItemHolder) {
        super.bindTo(image, holder)
        bindAuthors(image, holder)
        bindText(image, holder)
        bindButton(image, holder)
    }

    private fun bindAuthors(image: SingleImage, holder: ItemHolder) {
        val authorsView: TextView = holder.findView(R.id.by)
        // The plain "by" text is hidden and the authors appear in the list instead; tapping one
        // passes that author's username to onItemLabelAction.
        authorsView.visibility = View.GONE
        val authorsRecyclerView: RecyclerView = holder.findView(R.id.authors_list)
        authorsRecyclerView.adapter = AuthorListAdapter(image.authors) { author -> callbacks.onItemLabelAction(holder, image, author.username) }
    }

    private fun bindText(image: SingleImage, holder: ItemHolder) {
        val  titleView : TextView = holder.findTextView(R.id.title)
        val subtitleView: TextView = holder.findTextView(R.id.subtitle)
        titleView.text = image.title
        subtitleView.text = image.subtitle
    }

    private fun bindButton(image: SingleImage, holder: ItemHolder) {
        val button: Button? = holder.findView(R.id.read_article_button)
        button?.let { button2 ->
            if (image.linkedContentID.isNotEmpty()) {
                button2.setOnClickListener { callbacks.onItemMoreAction(holder, image) }
                button2.visibility = View.VISIBLE
                button2.text = image.buttonText
            } else {
                button2.setOnClickListener(null)
                button2.visibility = View.GONE
            }
        }
    }
}
