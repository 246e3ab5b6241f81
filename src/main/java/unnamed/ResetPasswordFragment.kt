/*
 * Collects an email address and enables the submit button only while isValidEmail accepts it. On
 * submit, it sends the address through ApiHelper's checkEmailAvailable call. The field may be
 * prefilled from the PARAM_EMAIL argument. updateSubmitButton is the one place the enabled state
 * is recomputed from the text, and every edit and every request outcome runs it. On success the
 * email is stored through PrefsHelper, a toast confirms the link was sent, and the host activity
 * is finished.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.caltevik.android.model.ConnectivityHelper
import com.google.android.material.textfield.TextInputLayout

class ResetPasswordFragment : BaseFragment2() {

    private lateinit var emailLayout: TextInputLayout
    private lateinit var submitButton: View
    private lateinit var errorHelper: MessageToaster

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MessageToaster needs the activity, so it is built in onCreate, after the fragment is
        // attached.
        errorHelper = MessageToaster(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emailLayout = view.findViewById(R.id.email)
        submitButton = view.findViewById(R.id.button_submit)

        val editText = emailLayout.editText
        // Revalidates after every edit. Because the watcher is added before setText below, the
        // programmatic prefill is validated too.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        val email = arguments?.getString("PARAM_EMAIL")
        // A missing argument passes null here, which leaves the field empty.
        editText?.setText(email)

        submitButton.setOnClickListener {
            val context = context
            if (context != null) {
                val connectivityHelper = ConnectivityHelper(context)

                // With no connection the click does nothing, and the button keeps its current
                // state.
                if (connectivityHelper.isConnected()) {
                    //update password reset button
                    submitButton.isEnabled = false

                    // The button was disabled just before this request, so it cannot be sent twice
                    // while pending. Both callbacks re-enable it through updateSubmitButton,
                    // according to the current text.
                    ApiHelper.getInstance().checkEmailAvailable(editText?.text.toString(), object : ApiCallback<Void> {
                        override fun onSuccess(result: Void?) {
                            updateSubmitButton()
                            PrefsHelper(context).setEmail(editText?.text.toString())
                            MessageHelper.showToast(context, R.string.reset_password_link_sent, Toast.LENGTH_SHORT)
                            // The callback can arrive after the fragment is detached, so the
                            // activity is finished only while the fragment is still added.
                            if (isAdded) {
                                activity?.finish()
                            }
                        }

                        override fun onFailure(e: Exception?) {
                            updateSubmitButton()
                            errorHelper.showMessage(0, R.string.malformed_request)
                        }
                    })
                }
            } else {
                errorHelper.showMessage(R.string.malformed_request)
            }
        }

        // Sets the initial button state even when editText is null and the watcher never fires.
        updateSubmitButton()
    }

    /**
     * Update the user interface to reflect current validation.
     */
    private fun updateSubmitButton() {
        // Request callbacks can run after the view is destroyed or the fragment is detached. This
        // guard avoids touching stale views and keeps requireContext from throwing.
        if (view != null && isAdded) {
            val text = emailLayout.editText?.text
            submitButton.isEnabled = isValidEmail(text, requireContext())
        }
    }

    companion object {
    }
}
