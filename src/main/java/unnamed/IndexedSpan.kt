/*
 * A clickable span styled from the primary and accent theme colors with fixed flags. It reports
 * its index, holder and content to an optional listener, and a click with no listener does
 * nothing.
 */
package unnamed

import android.view.View
import androidx.core.content.ContextCompat

class IndexedSpan (
        private val content: Any,
        private val holder: ItemHolder,
        private val index: Int,
        private val listener: ItemIndexClickListener?)
    : LinkStyleSpan(ContextCompat.getColor(holder.context, R.color.color_primary),
        ContextCompat.getColor(holder.context, R.color.color_primary),
        0,
        ContextCompat.getColor(holder.context, R.color.color_accent),
        true,
        true) {

    override fun onClick(widget: View) {
        listener?.onIndexClick(holder, content, index)
    }
}
