/*
 * Click contract for text spans; ClickableSpanWrapper adapts platform spans to it.
 */
package unnamed

import android.view.View

interface SpanClickListener {
    fun onClick(widget: View)
}
