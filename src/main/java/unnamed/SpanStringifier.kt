/*
 * Writes items and remaining-count suffixes into the builder that ListTextLayout trims.
 */
package unnamed

import android.text.SpannableStringBuilder

interface SpanStringifier<T> {
    fun appendNumber(builder: SpannableStringBuilder, number: Int)
    fun appendItem(builder: SpannableStringBuilder, item: T)
}
