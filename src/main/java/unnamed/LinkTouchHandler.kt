package unnamed

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Spans pressed on ACTION_DOWN are kept across events until ACTION_UP or ACTION_CANCEL.
 */
class LinkTouchHandler {
    private val activeSpans = ArrayList<SpanClickListener>()

    fun handleTouchEvent(widget: TextView?, text: Spanned?, event: MotionEvent?): Boolean {
        var handled = false
        if (text != null && widget != null && event != null) {
            val action = event.action

            if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {

                var offset = 0
                var handleTouchScreenEvent = true

                var x: Int = event.x.toInt()
                var y: Int = event.y.toInt()

                // Resolve whether the touch event is outside the texts drawable frame
                if (x < 0 || x > widget.width || y < 0 || y > widget.height) {
                    handleTouchScreenEvent = false
                }

                // Without a layout the event is not handled and the active spans are left as they
                // are.
                val layout = widget.layout ?: return handled

                // Update the suspected appropriate screen character offset
                if (handleTouchScreenEvent) {
                    // View coordinates become layout coordinates: padding is removed and scroll is
                    // added. For example, x 50, padding 10 and scrollX 0 give 40.
                    x -= widget.totalPaddingLeft
                    y -= widget.totalPaddingTop

                    x += widget.scrollX
                    y += widget.scrollY

                    val line = layout.getLineForVertical(y)
                    offset = layout.getOffsetForHorizontal(line, x.toFloat())
                }

                val spans = ArrayList<SpanClickListener>()
                if (handleTouchScreenEvent) {
                    // Populates active spans with the appropriate objects that exist at the suspect touch location
                    val linkSpans = ArrayList<ClickableSpan>(text.getSpans(offset, offset, ClickableSpan::class.java).toList())
                    // Spans that already implement SpanClickListener are skipped here because the
                    // next getSpans adds them, so none appear twice.
                    for (span in linkSpans) {
                        if (span !is SpanClickListener) {
                            spans.add(ClickableSpanWrapper(span))
                        }
                    }

                    spans.addAll(text.getSpans(offset, offset, SpanClickListener::class.java))
                }

                // Prevents text selection and other options if there are no active spans
                val touchActiveSpans = ArrayList(spans)
                // Only a DOWN on a span starts tracking; a DOWN elsewhere adds nothing.
                if (action == MotionEvent.ACTION_DOWN && !CollectionUtils.isNullOrEmpty(touchActiveSpans)) {
                    handled = true
                    activeSpans.addAll(touchActiveSpans)
                    for (span in activeSpans) {
                        if (span is ToggleableSpan && span.isSelectable()) {
                            span.setSelected(true)
                            widget.invalidate()
                            widget.text = text // Required to force invalidation
                        }
                    }
                }

                // Manages touch area change activities (selection, deselection)
                if (action == MotionEvent.ACTION_MOVE && !CollectionUtils.isNullOrEmpty(activeSpans)) {
                    for (span in activeSpans) {
                        if (span is ToggleableSpan && span.isSelectable()) {
                            val wasSelected = span.isSelected()
                            // Each pressed span stays selected only while the finger is still over
                            // it.
                            span.setSelected(touchActiveSpans.contains(span))
                            if (wasSelected != span.isSelected()) {
                                widget.invalidate()
                                widget.text = text // Required to force invalidation
                            }
                        }
                    }

                    // Update whether the touch event was handled based on whether we are currently
                    // operating on active items
                    handled = !CollectionUtils.isNullOrEmpty(activeSpans)
                }

                if (action == MotionEvent.ACTION_UP && !CollectionUtils.isNullOrEmpty(activeSpans)) {
                    // Only if the object is touched do we want to handle the event
                    if (spans.size > 0) {
                        for (span in spans) {
                            if (activeSpans.contains(span)) {
                                // Listen for and handle the touch
                                span.onClick(widget)
                                handled = true
                            }
                        }
                    }
                }
            }

            // Resolve whether we should deselect any items and deactivate active spans
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (span in activeSpans) {
                    if (span is ToggleableSpan && span.isSelectable()) {
                        span.setSelected(false)
                        widget.invalidate()
                        widget.text = text // Required to force invalidation
                    }
                }

                activeSpans.clear()
                handled = true
            }
        }

        return handled
    }
}
