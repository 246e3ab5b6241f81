/*
 * Sets a CheckBox's checked state, treating null as unchecked.
 */
package unnamed

import android.widget.CheckBox

fun CheckBox.setChecked(value: Boolean?) {
    this.isChecked = value ?: false
}
