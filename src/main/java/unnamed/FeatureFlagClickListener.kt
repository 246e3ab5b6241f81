/*
 * Click handler for one feature-flag checkbox in FeatureFlagEditorDialog; it copies the box's
 * current checked state into the dialog's pending override for that flag.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.caltevik.android.api.content.FeatureFlags.Features
import kotlin.reflect.KProperty1

internal class FeatureFlagClickListener(
        private val checkBox: CheckBox,
        private val flag: KProperty1<Features, *>,
        private val enabled: Boolean,
        private val dialog: FeatureFlagEditorDialog,
        private val group: ViewGroup) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.setFlagValue(flag, checkBox.isChecked)
    }
}
