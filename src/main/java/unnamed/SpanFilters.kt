/*
 * Ready-made filters for SpanLinkifier. One rejects numeric hashtags, one rejects ranges that
 * already carry a span, and one accepts only text that starts with an http or https prefix.
 */
package unnamed

import android.text.Spannable
import android.text.TextUtils

object SpanFilters {
    object PatternRejectFilter : SpanFilter {
        override fun accept(source: Spannable, start: Int, end: Int): Boolean {
            val sequence = source.subSequence(start, end)
            // matches() needs the whole range to be # followed by digits, so #123 is rejected but
            // #123a is kept.
            return !LinkPatterns.getNumericHashtagPattern().matcher(sequence).matches()
        }
    }
    object NoSpanFilter : SpanFilter {
        override fun accept(source: Spannable, start: Int, end: Int): Boolean {
            val spans = source.getSpans(start, end, Any::class.java)
            // isNullOrEmpty also treats a null array as having no spans.
            return spans.isNullOrEmpty()
        }
    }

    object HttpPrefixFilter : SpanFilter {
        private val PREFIXES = arrayOf("http://", "Http://", "https://", "Https://")

        override fun accept(source: Spannable, start: Int, end: Int): Boolean {
            val subSequence = source.subSequence(start, end)
            for (prefix in PREFIXES) {
                if (TextUtils.indexOf(subSequence, prefix) == 0) {
                    return true
                }
            }
            return false
        }
    }
}
