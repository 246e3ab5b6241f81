/*
 * Turns the shared single-field form into a password-creation step. It retitles the form, hides
 * the welcome view and the login switch, masks the input, and reports the typed password to a host
 * that implements Listener. The base class enables next only while isInputValid holds, which here
 * needs at least six characters.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView

class PasswordEntryFragment : BaseFormFragment() {

    interface Listener {
        fun onPasswordEntered(password: String)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val welcome: View = view.findViewById(R.id.welcome)
        val titleView: TextView = view.findViewById(R.id.prompt_title)
        val loginSwitch: View = view.findViewById(R.id.login_switch)

        // INVISIBLE keeps the welcome view's space in the layout, while GONE removes the login
        // switch entirely.
        welcome.visibility = View.INVISIBLE
        titleView.setText(R.string.create_password_title)

        input.contentDescription = "SignIn_Password"
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        input.transformationMethod = PasswordTransformationMethod()

        loginSwitch.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        ApiHelper.getInstance().trackEvent("fragmentedReg_password", ApiCallback.NoOpCallback)
    }

    override fun onNextClicked() {
        // The raw text is passed on without trimming; nothing is sent if the host is not a
        // Listener.
        listener?.onPasswordEntered(input.getText().toString())
    }

    override fun isInputValid(): Boolean {
        return input.getText().length >= 6
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
