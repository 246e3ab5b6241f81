/*
 * Asks for a custom name of up to 50 characters for the Specialty passed in its arguments, writes
 * the entry into that Specialty's label and hands it to a Listener. Create it through newInstance
 * so the argument exists, because onCreateDialog throws without it.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import com.caltevik.android.api.content.Specialty

class SpecialtyNameDialog : BaseDialogFragment() {

  interface Listener {
    fun onSpecialtyNamed(specialty: Specialty)
  }

  /**
   * The parent fragment is preferred over the host activity; if neither implements Listener, the
   * named specialty goes nowhere.
   */
  private fun resolveListener(): Listener? {
    val hostActivity = activity
    val parent = parentFragment

    if (parent is Listener) {
      return parent
    } else if (hostActivity is Listener) {
      return hostActivity
    }

    return null
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity)
    var name = EditText(activity)
    // Caps the typed name at 50 characters.
    val filter = InputFilter.LengthFilter(50)

    // an input box
    val args = arguments
    val specialty: Specialty?
    if (args != null) {
      specialty = args.getParcelable(PARAM_SPECIALTY)
      if (specialty != null) {
        name.setHint(R.string.specialty_name_hint)
        name.filters = arrayOf(filter)
        builder.setView(name)
      } else {
        throw IllegalStateException("Fragment " + this + " does not contain arguments")
      }
    } else {
      throw IllegalStateException("Fragment " + this + " does not contain arguments")
    }

    // buttons
    builder
        .setPositiveButton(R.string.specialty_name_button) { dialog, which ->
          if (!TextUtils.isEmpty(name.text)) {
            // Reached only for a non-empty name, since an empty entry just closes the dialog. The
            // label is set on the Specialty object itself before it is passed on.
            specialty.label = name.text.toString()
            resolveListener()?.onSpecialtyNamed(specialty)
          }
        }
        .setNegativeButton(R.string.cancel, null)

    return builder.create()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    private const val PARAM_SPECIALTY = "PARAM_SPECIALTY"

    /**
     * Stores the Specialty under PARAM_SPECIALTY, the argument that onCreateDialog requires.
     */
    fun newInstance(specialty: Specialty): SpecialtyNameDialog {
      val dialog = SpecialtyNameDialog()
      val args: Bundle = Bundle()
      args.putParcelable(PARAM_SPECIALTY, specialty)
      dialog.arguments = args
      return dialog
    }
  }
}
