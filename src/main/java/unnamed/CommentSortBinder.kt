/*
 * Binds a comment sort choice to a sort label that shows the sort's title followed by a
 * down-pointing triangle. The click listener is attached once when the holder is attached; on each
 * tap it reads the holder's current value and passes it to the listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.View
import com.caltevik.android.api.content.CommentSort

class CommentSortBinder(private val listener: OnSortClickListener)
    : ContentSection<CommentSort>() {

    interface OnSortClickListener {

        fun onSortClick(holder: ItemHolder, which: CommentSort)
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.findView<View>(R.id.sort_label).setOnClickListener(object
            : View.OnClickListener {

            override fun onClick(v: View) {
                val sort = readValue(holder)
                // A holder with no bound value ignores the tap.
                if (sort != null) {
                    listener.onSortClick(holder, sort)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun bindTo(content: CommentSort, holder: ItemHolder) {
        super.bindTo(content, holder)
        val view = holder.findTextView(R.id.sort_label)
        view.text = holder.context.getString(content.titleId)  + " \u25BC"
    }
}
