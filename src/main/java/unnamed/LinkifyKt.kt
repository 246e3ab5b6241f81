/*
 * Attaches clickable spans to a Spannable for mentions, hashtags, numbered references and web
 * URLs. Each call hands SpanLinkifier a pattern, a filter over the match bounds, and a factory
 * that builds a span from the matched text. Each span carries the content object, the holder and a
 * listener, so a click can report which item and which target were hit.
 */
@file:JvmName("LinkifyKt")
package unnamed

import android.text.Spannable
import android.util.Patterns

fun Spannable.linkifyMentionsAndHashTags(
    content: Any,
    holder: ItemHolder,
    listener: LinkActionListener) {

    SpanLinkifier.addLinks(
        this,
        LinkPatterns.getMentionPattern(),
        { spanText, start, end ->
            SpanFilters
                .NoSpanFilter
                .accept(spanText, start, end)
        },
        {
            ContentLinkSpan(
                content,
                holder,
                it.subSequence(1, it.length).toString(), //discard '@' from mentions
                0,
                listener
            )
        }
    )

    SpanLinkifier.addLinks(
        this,
        LinkPatterns.getHashtagPattern(),
        { spanText, start, end ->
            SpanFilters.NoSpanFilter.accept(spanText, start, end) &&
                    SpanFilters.PatternRejectFilter.accept(spanText, start, end)
                },
        {
            ContentSpan(
                content,
                holder,
                it.subSequence(1, it.length).toString(), //discard '#' from hashtag
                listener
            )
        }
    )
}

fun Spannable.linkifyIndices(
        content: Any,
        holder: ItemHolder,
        maxIndex: Int,
        listener: ItemIndexClickListener
) {
    SpanLinkifier.addLinks(
        this,
        LinkPatterns.getNumericHashtagPattern(),
        { spanText, start, end ->
            val indexText = spanText.subSequence(start + 1, end)
                .toString()
            // The filter strips the '#' and converts the 1-based number to 0-based. With maxIndex
            // 5, "#3" gives 2 and is accepted, while "#0" and "#6" are rejected. Text that fails
            // to parse falls back to 0, becomes -1, and is rejected.
            val index = (indexText.toIntOrNull() ?: 0) - 1
            SpanFilters
                .NoSpanFilter.accept(spanText, start, end) &&
                    (index >= 0 && index < maxIndex)
                },
        { indexText ->
            val index = indexText.subSequence(1, indexText.length)
                .toString().toInt() - 1

            // The factory repeats the same 1-based to 0-based conversion, so the span's index
            // matches the one the filter checked.
            IndexedSpan(content, holder, index, listener)
        }
    )
}

fun Spannable.linkifyLinks(
    holder: ItemHolder,
    hyperLink: Map<String, String>?,
    listener: UriClickListener
) {
    SpanLinkifier.addLinks(
        this,
        Patterns.WEB_URL,
        { spanText, start, end ->
            SpanFilters.NoSpanFilter
                .accept(spanText, start, end) &&
                    SpanFilters.HttpPrefixFilter
                        .accept(spanText, start, end)
        },
        {
            val original = it.toString()
            // hyperLink maps the displayed URL text to a different click target. A missing, empty
            // or blank entry leaves the matched text as the URL.
            val override = hyperLink?.get(it.toString())
            val clickUrl = if (!override.isNullOrBlank()) {
                override
            } else {
                original
            }

            val span = UriSpan(holder, clickUrl, listener)

            span
        }
    )
}
