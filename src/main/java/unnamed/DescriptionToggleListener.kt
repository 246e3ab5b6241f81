/*
 * Shows or hides a view to match a compound button's checked state.
 */
package unnamed

import android.view.View
import android.widget.CompoundButton

/** Toggles the visibility of [descriptionSection]. */
internal class DescriptionToggleListener(private val descriptionSection: View) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // GONE rather than INVISIBLE, so the hidden section takes no layout space.
        descriptionSection.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
