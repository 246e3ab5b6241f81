/*
 * Builds the span for a piece of matched text, or returns null for no span.
 */
package unnamed

interface SpanFactory {
    fun create(text: CharSequence): Any?
}
