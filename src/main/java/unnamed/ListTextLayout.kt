/*
 * Fits text into a limited number of lines by measuring a TextView after each change and trimming
 * from the end. setListText appends items, each followed by a suffix that counts the items still
 * left. It keeps a stack of offsets for the start of each item and of the current suffix. The
 * fixed-lines methods trim whole words and add an ellipsis. Measuring overwrites the view's text,
 * so the final text is set as the last step.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.caltevik.android.ui.widgets.view.LayoutedTextView
import java.util.Stack

object ListTextLayout {
    fun <T> setListText(
            textView: TextView,
            list: List<T>,
            stringifier: SpanStringifier<T>,
            width: Int = 0,
            maxLines: Int = -1
    ): Int {
        val builder = SpannableStringBuilder()
        // Holds the start of each appended item, plus the start of the current suffix on top.
        val stack = Stack<Int>()

        var i = 0
        // Set once the text had to be trimmed to fit; no more items are added then
        var done = false
        while (i < list.size && !done) {
            // Removes the previous item's count suffix before the next item is added, so only the
            // last item carries one.
            if (!stack.empty()) {
                val top = stack.pop()
                removeRange(builder, top, builder.length)
            }

            stack.push(builder.length)
            stringifier.appendItem(builder, list[i])

            stack.push(builder.length)
            // i is incremented first, so with 5 items the suffix after the first item is 4.
            stringifier.appendNumber(builder, list.size - ++i)

            // Without a positive maxLines nothing is measured, and every item is appended.
            if (maxLines > 0) {
                var lineCount = measureLineCount(textView, width, builder)
                // On overflow, this removes the new suffix and then the last item, and writes a
                // suffix that counts that item again. Example: with 5 items and an overflow at the
                // third, i drops back to 2 and the suffix becomes 3. The offset of the removed
                // item stays on the stack as the new suffix start. If even the first item
                // overflows, it is removed too, leaving only a suffix of 5.
                while (lineCount > maxLines && stack.size >= 2) {
                    val top = stack.pop()
                    removeRange(builder, top, builder.length)

                    val top2 = stack.peek()
                    removeRange(builder, top2, builder.length)
                    stringifier.appendNumber(builder, list.size - --i)
                    lineCount = measureLineCount(textView, width, builder)
                    // After any trim the outer loop stops, so no further items are tried even if
                    // room was freed.
                    done = true
                }
            }
        }

        textView.text = builder
        // The number of items shown in full.
        return i
    }

    /**
     * Waits for the first layout and then removes the listener so that it runs once. It then works
     * out how many whole lines fit inside the padding.
     */
    fun setEllipsizedTextFixedHeight(layoutedTextView: LayoutedTextView, text: CharSequence, ellipsis: CharSequence) {
        layoutedTextView.setOnLayoutListener(object : LayoutedTextView.OnLayoutListener {
            override fun onLaidOut(textView: TextView?) {
                (textView as LayoutedTextView).setOnLayoutListener(null)
                // Integer division: a height of 130 px with 15 px of padding at top and bottom and
                // 24 px lines gives 100 / 24 = 4 lines.
                val lineHeight = ((textView.height
                        - textView.paddingTop.toInt() - textView.paddingBottom.toInt())
                        / textView.lineHeight)
                setEllipsizedTextFixedLines(textView, text, ellipsis, textView.measuredWidth, lineHeight)
            }
        })
    }

    fun setEllipsizedTextFixedLines(textView: TextView, text: CharSequence, ellipsis: CharSequence, width: Int, maxLines: Int) {
        val builder = SpannableStringBuilder(text)
        val stack = Stack<Int>()

        // Records every space, so each trim step removes one trailing word.
        var index = text.indexOf(' ', 0, false)
        while (index >= 0) {
            stack.push(index)
            index = text.indexOf(' ', index + 1, false)
        }
        var lineCount = measureLineCount(textView, width, builder)
        // The ellipsis start is pushed so that the first trim removes the ellipsis before removing
        // any word.
        if (lineCount > maxLines) {
            stack.push(builder.length)
            builder.append(ellipsis)
        }
        // Each pass removes the ellipsis and the text from the last remaining space, then adds the
        // ellipsis back at that space. That offset becomes the next ellipsis start. When fewer
        // than two offsets remain, for example in text with no spaces, the overflowing text is
        // kept.
        while (lineCount > maxLines && stack.size >= 2) {
            val top = stack.pop()
            removeRange(builder, top, builder.length)

            val top2 = stack.peek()
            removeRange(builder, top2, builder.length)
            builder.append(ellipsis)
            lineCount = measureLineCount(textView, width, builder)
        }

        textView.text = builder
    }

    /**
     * Any span that overlaps the range is removed whole, even the part outside it, so no span is
     * left stretched over the remaining text.
     */
    private fun removeRange(builder: SpannableStringBuilder, start: Int, end: Int) {
        builder.getSpans(start, end, Any::class.java).forEach {
            span -> builder.removeSpan(span)
        }
        builder.delete(start, end)
    }

    /**
     * Measures at exactly the given width with unbounded height, so lineCount reflects the wrapped
     * text. With the setListText default width of 0, it measures at zero width.
     */
    private fun measureLineCount(view: TextView, width: Int, builder: SpannableStringBuilder): Int {
        view.text = builder
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.lineCount
    }
}
