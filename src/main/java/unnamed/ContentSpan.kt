/*
 * Works like ContentLinkSpan but reports through onLinkClick, and ignores clicks unless both the
 * listener and the link are non-null.
 */
package unnamed

import android.view.View

class ContentSpan (
        private val content: Any,
        private val holder: ItemHolder,
        private val link: String?,
        private val listener: LinkActionListener?)
    : LinkStyleSpan(holder.getContext()) {

    override fun onClick(widget: View) {
        if (listener != null && link != null) listener.onLinkClick(holder, content, link)
    }
}
