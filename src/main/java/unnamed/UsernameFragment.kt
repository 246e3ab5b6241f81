/*
 * Sets up a base form for entering a username. The input keeps only characters accepted by
 * isDomainChar, caps them at 20, and isInputValid requires a length of 4 to 20. On next, it checks
 * connectivity and sends the text through ApiHelper's sendUsernameReminder call. A successful
 * request is reported to the host through UsernameListener, and a failed one shows an error.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.caltevik.android.model.ConnectivityHelper

/**
 * Takes the username to sign up with and asks the API whether it is free. The host is told only
 * after the request succeeds.
 */
class UsernameFragment : BaseFormFragment() {

    private var listener: UsernameListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without the interface, listener is null and a successful request then has no effect.
        listener = context as? UsernameListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val icon = view.findViewById<View>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val skipBtn = view.findViewById<View>(R.id.btn_skip)

        title.setText(R.string.reset_username_instructions)
        input.contentDescription = "SignIn_Username"
        input.inputType = InputType.TYPE_CLASS_TEXT
        val maxInputSize = InputFilter.LengthFilter(20)
        // Filters run in array order, so the 20-character cap counts only characters that survived
        // UsernameInputFilter.
        input.filters = arrayOf(UsernameInputFilter, maxInputSize)

        // INVISIBLE keeps the icon's layout space, while GONE removes the skip button from the
        // layout.
        icon.visibility = View.INVISIBLE
        skipBtn.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        ApiHelper.getInstance().trackEvent("fragmentedReg_username", ApiCallback.NoOpCallback)
    }

    override fun onNextClicked() {
        if (!ConnectivityHelper(context).isConnected()) {
            showToast(R.string.error_no_connection)
            return
        }

        // The text is captured before the request, so the listener receives exactly what was sent
        // even if the field changes meanwhile.
        val username = input.text.toString()
        ApiHelper.getInstance().sendUsernameReminder(username, object : ApiCallback<Void> {
            override fun onSuccess(result: Void?) {
                listener?.onUsernameEntered(username)
            }

            override fun onFailure(e: Exception?) {
                val response = (e as? ApiException)?.response
                // A 420 response means the username is taken. Any other failure, or a non-API
                // exception, shows the generic error.
                if (response != null && response.code == 420) {
                    showToast(R.string.error_username_not_exists)
                } else {
                    showGenericError()
                }
            }
        })
    }

    override fun isInputValid(): Boolean {
        val length = input.text.length
        // For example, "abc" (3 chars) is rejected and "abcd" is accepted. The upper bound matches
        // the LengthFilter set above.
        return length in 4..20
    }

    interface UsernameListener {
        fun onUsernameEntered(username: String)
    }

    private object UsernameInputFilter : InputFilter {
        /**
         * Returning null keeps the typed or pasted source unchanged. Any returned sequence
         * replaces it, so a chunk with a rejected character is reduced to its accepted characters,
         * in order.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val chars = source.subSequence(start, end)
            // Checking first lets the common case, where every character is accepted, return null
            // without building a new sequence.
            val filtered = chars.any { !isDomainChar(it) }
            return if (!filtered) {
                null
            } else {
                chars.filter { isDomainChar(it) }
            }
        }
    }
}
