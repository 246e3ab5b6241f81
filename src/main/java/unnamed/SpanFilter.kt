/*
 * Decides whether the text between start and end may receive a span.
 */
package unnamed

import android.text.Spannable

interface SpanFilter {
    fun accept(source: Spannable, start: Int, end: Int): Boolean
}
