/*
 * Attaches spans to every regex match in a Spannable. Each match first passes an optional filter,
 * and a factory may decline it by returning null. The overload that takes interfaces wraps the
 * filter and factory as lambdas and delegates to the overload that takes functions.
 */
package unnamed

import android.text.Spannable
import java.util.regex.Pattern

object SpanLinkifier {
    fun addLinks(
            spannable: Spannable,
            pattern: Pattern,
            filter: SpanFilter?,
            factory: SpanFactory) {
        val fRef = filter?.let {
            f -> { source: Spannable, start: Int, end: Int -> f.accept(source, start, end) }
        }
        addLinks(spannable, pattern, fRef) { text -> return@addLinks factory.create(text) }
    }
    fun addLinks(
            spannable: Spannable,
            pattern: Pattern,
            filter: ((source: Spannable, start: Int, end: Int) -> Boolean)?,
            factory: (text: CharSequence) -> Any?) {
        val matcher = pattern.matcher(spannable)
        // setSpan never changes the text, so the positions of later matches stay valid while spans
        // are added.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()

            // A null filter accepts every match.
            if (filter == null || filter.invoke(spannable, start, end)) {
                // The factory receives the matched text, such as #news for the hashtag pattern,
                // and a null result adds no span.
                val matched = matcher.group()
                factory.invoke(matched)?.let { span ->
                    spannable.setSpan(span, start, end, 0)
                }
            }
        }
    }
}
