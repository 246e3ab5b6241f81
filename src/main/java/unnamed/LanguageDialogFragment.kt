/*
 * Asks the user to confirm a language change and reports yes or no through ConfirmListener.
 * createInstance stores the language in the arguments that onCreateDialog reads.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import com.caltevik.android.api.content.Language

class LanguageDialogFragment : DialogFragment() {

    var listener: ConfirmListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set directly takes precedence; otherwise the host is used, but only if it
        // implements ConfirmListener. After recreation the field starts as null, so only the host
        // route applies again.
        if (context is ConfirmListener && listener == null) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCancel(dialog: DialogInterface) {
        // A back press or a tap outside the dialog counts as a no.
        listener?.onResult(false)
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the arguments lack the language, for example when the
        // dialog was not made through createInstance.
        val language = arguments?.getParcelable<Language>("PARAM_LOCALE") ?:
            error("Missing locale param from arguments")

        val body = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_locale_selection, null, false)

        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.title_change_locale, language.displayName))
            .setView(body)
            .setNegativeButton(R.string.button_no) { _, _ ->
                listener?.onResult(false)
            }
            .setPositiveButton(R.string.button_yes) { _, _ ->
                listener?.onResult(true)
            }.create()
    }

    interface ConfirmListener {
        fun onResult(confirmed: Boolean)
    }

    companion object FACTORY {
        fun createInstance(language: Language): LanguageDialogFragment {
            val fragment = LanguageDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("PARAM_LOCALE", language)
            }
            return fragment
        }
    }
}
