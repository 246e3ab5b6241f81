/*
 * Span that LinkTouchHandler highlights while pressed, provided it reports itself as selectable.
 */
package unnamed

interface ToggleableSpan : SpanClickListener {
    fun setSelected(selected: Boolean)
    fun isSelected() : Boolean
    fun isSelectable() : Boolean
}
