/*
 * A replacement span that holds a selection flag, false at first, and reports itself as
 * selectable; subclasses read the flag when drawing.
 */
package unnamed

import android.text.style.ReplacementSpan

abstract class SelectableSpan : ReplacementSpan(), ToggleableSpan {

    private var selected = false

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isSelected() = selected

    override fun isSelectable() = true
}
