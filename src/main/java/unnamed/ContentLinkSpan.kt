/*
 * A clickable span that reports a click to the listener as a text click for its holder and
 * content, but only when both the listener and the link are set.
 */
package unnamed

import android.view.View

class ContentLinkSpan (
        private val content: Any,
        private val holder: ItemHolder,
        private val link: String?,
        color: Int,
        private val listener: LinkActionListener?)
    : LinkStyleSpan(holder.getContext()) {

    init {
        // Zero leaves the colors from LinkStyleSpan unchanged; any other value is used for both
        // color slots.
        if (color != 0) {
            setColors(color, color)
        }
    }

    override fun onClick(widget: View) {
        if (listener != null && link != null) listener.onTextClick(holder, content, link)
    }
}
