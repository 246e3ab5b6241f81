package unnamed

import android.view.View

/**
 * Span that reports its fixed index on tap, coloured from the primary and accent colour resources.
 */
class IndexedSpan (
        private val content: Any,
        private val holder: ItemHolder,
        private val index: Int,
        private val listener: ItemIndexClickListener?)
    : LinkStyleSpan(fs.c(holder.context, R.color.color_primary),
        fs.c(holder.context, R.color.color_primary),
        0,
        fs.c(holder.context, R.color.color_accent),
        true,
        true) {

    override fun onClick(widget: View) {
        // With no listener the tap is ignored.
        listener?.onIndexClick(holder, content, index)
    }
}
