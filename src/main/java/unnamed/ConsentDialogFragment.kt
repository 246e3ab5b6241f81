/*
 * Shows a consent prompt that cannot be cancelled, with an Allow and a Learn more button. When
 * built with the check flag it shows an inflated checkbox view; otherwise it shows the plain
 * message. Both buttons share one click listener. That listener records consent in preferences
 * only when the checkbox exists and is ticked, and the neutral button also opens a web screen with
 * the help HTML.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import com.caltevik.android.ui.screens.webview.WebActivity

class ConsentDialogFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * The flag goes into arguments so a recreated dialog gets the same variant. Setting
         * isCancelable to false stops back presses and outside taps from dismissing it.
         */
        fun newInstance(showCheck: Boolean): ConsentDialogFragment = ConsentDialogFragment().apply {
            arguments = Bundle().apply { putBoolean("PARAM_SHOW_CHECK", showCheck) }
            isCancelable = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no arguments the default is true, so the checkbox variant is shown.
        val showCheck = arguments?.getBoolean("PARAM_SHOW_CHECK") ?: true
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.prompt_consent_title)
        val doNotShowAgain = if (showCheck) {
            val consentView = LayoutInflater.from(activity).inflate(R.layout.view_consent_checkbox, null, false)
            dialog.setView(consentView)
            consentView.findViewById<CheckBox>(R.id.checkbox)
        } else {
            dialog.setMessage(R.string.prompt_consent_message)
            null
        }
        // doNotShowAgain is null in the message variant, so the safe call makes the check false
        // and nothing is saved.
        val listener = DialogInterface.OnClickListener { _, which ->
            if (doNotShowAgain?.isChecked == true) {
                savePreference()
            }
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                openHelpPage()
            }
        }
        dialog.setPositiveButton(R.string.allow_button, listener)
        dialog.setNeutralButton(R.string.learn_more, listener)
        return dialog.create()
    }

    private fun openHelpPage() {
        // The click can arrive after the fragment is detached, and requireContext would then
        // throw, so the call is skipped.
        if (!isAdded) return
        val intent = Intent(requireContext(), WebActivity::class.java)
        intent.apply {
            putExtra("PARAM_TITLE", getString(R.string.prompt_consent_title))
            putExtra("PARAM_HTML_DATA", getString(R.string.learn_more_html))
            putExtra("PARAM_OK", getString(R.string.done))
            putExtra("PARAM_BACK_MESSAGE", getString(R.string.help_back_message))
            putExtra("PARAM_ALLOW_UP", false)
        }
        startActivity(intent)
    }

    private fun savePreference() {
        // Same guard as openHelpPage: without a context the preference write is skipped.
        if (!isAdded) return
        PrefsHelper(requireContext()).isConsentGiven = true
    }
}
