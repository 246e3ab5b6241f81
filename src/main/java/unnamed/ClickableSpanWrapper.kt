/*
 * Adapts a ClickableSpan to SpanClickListener by forwarding clicks; two wrappers are equal when
 * they wrap the very same span instance.
 */
package unnamed

import android.text.style.ClickableSpan
import android.view.View

class ClickableSpanWrapper(private val delegate: ClickableSpan) : SpanClickListener {
    override fun onClick(widget: View) {
        delegate.onClick(widget)
    }

    override fun hashCode(): Int { return delegate.hashCode() }

    override fun equals(other: Any?): Boolean {
        return other is ClickableSpanWrapper && other.delegate === delegate
    }
}
