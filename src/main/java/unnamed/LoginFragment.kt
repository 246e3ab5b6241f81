/*
 * Runs the email-and-password sign-in screen. Fields are pre-filled from arguments, and a shared
 * text watcher keeps the login button enabled only for valid input. A login goes through
 * AuthManager with this fragment as its LoginListener, and the results come back to onError and
 * onLoggedIn, which pass them to the host when its Context implements Listener. The login button
 * and the progress view carry the in-flight state: attemptLogin disables the button and shows the
 * progress view, and onError undoes both. Separate controls send the sign-in click to the host and
 * start ForgotPasswordActivity.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.model.ConnectivityHelper
import com.caltevik.android.ui.screens.login.ForgotPasswordActivity
import com.google.android.material.textfield.TextInputLayout

class LoginFragment : BaseScreenFragment(), AuthManager.LoginListener {

    /**
     * Extends LoginListener so the host gets the same login outcomes this fragment receives, plus
     * the sign-in button click.
     */
    interface Listener : AuthManager.LoginListener {
        fun onSignInClicked()
    }

    private var listener: Listener? = null
    private lateinit var loginHelper: AuthManager
    private var loginButton: View? = null
    private var emailLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var progressView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginHelper = AuthManager.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val signInButton: View = view.findViewById(R.id.button_sign_in)
        val forgotPasswordLink: View = view.findViewById(R.id.button_forgot_password)
        loginButton = view.findViewById(R.id.button_login)
        emailLayout = view.findViewById(R.id.email)
        val emailRegistered: View = view.findViewById(R.id.email_registered)
        progressView = view.findViewById(R.id.progress_view)

        // Arguments exist only when the fragment is built through newInstance. A missing email
        // leaves the field empty, and a missing flag reads as false, which hides the notice.
        if (arguments != null) {
            val email: String? = requireArguments().getString("PARAM_EMAIL")

            emailLayout?.editText?.setText(email)

            val emailAlreadyRegistered = requireArguments().getBoolean("PARAM_EMAIL_REGISTERED")

            emailRegistered.visibility = if (emailAlreadyRegistered) View.VISIBLE else View.GONE
        }

        // One watcher is shared by both fields, so an edit to either field re-checks the login
        // button.
        val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updateLoginButton()
            }
        }

        emailLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.isHintAnimationEnabled = true

        passwordLayout = view.findViewById(R.id.password)
        passwordLayout?.editText?.typeface = Typeface.DEFAULT
        passwordLayout?.editText?.transformationMethod = PasswordTransformationMethod()
        // Any keyboard action on the password field starts a login when the button is enabled,
        // and consumes the event.
        passwordLayout?.editText?.setOnEditorActionListener { v, actionId, event ->
            if (loginButton?.isEnabled == true) {
                attemptLogin()
            }
            true
        }
        passwordLayout?.editText?.addTextChangedListener(textWatcher)
        passwordLayout?.isHintAnimationEnabled = true

        signInButton.setOnClickListener { v -> listener?.onSignInClicked() }

        loginButton?.setOnClickListener { v -> attemptLogin() }


        forgotPasswordLink.setOnClickListener { v ->
            val intent: Intent = Intent(activity, ForgotPasswordActivity::class.java)

            val email: CharSequence? = emailLayout?.editText?.getText()

            // The email is forwarded only when something was typed, so the reset screen gets no
            // empty extra.
            if (!TextUtils.isEmpty(email)) {
                intent.putExtra("PARAM_EMAIL", email.toString())
            }

            startActivity(intent)
        }

        // The email text was set before the watcher was attached, so the button state is computed
        // once here.
        updateLoginButton()
    }

    override fun onResume() {
        super.onResume()

        ApiHelper.getInstance().trackEvent("fragmentedReg_signIn", ApiCallback.NoOpCallback)
    }

    private fun updateLoginButton() {
        loginButton?.isEnabled = isInputValid()
    }

    private fun isInputValid(): Boolean {
        // Returns false once the fragment is detached, because requireContext below would throw
        // without a host.
        if (!this.isAdded) {
            return false
        }

        val email: CharSequence? = emailLayout?.editText?.getText()

        if (!isValidEmail(email, requireContext())) return false

        val passwordLength = passwordLayout?.editText?.getText()?.length ?: 0

        // At least six characters are required; a five-character password such as abc12 keeps the
        // button disabled.
        return passwordLength >= 6
    }

    private fun attemptLogin() {
        val username: String? = emailLayout?.editText?.getText()?.toString()
        val password: Editable? = passwordLayout?.editText?.getText()

        // Without a connection, no request is sent and the button and progress view stay as they
        // were.
        if (!ConnectivityHelper(getActivity()).isConnected) {
            showToast(R.string.error_login_other)
            return
        }

        // Disabling the button blocks a second submission while the request is pending; onError
        // enables it again.
        loginButton?.isEnabled = false

        progressView?.visibility = View.VISIBLE

        loginHelper.login(username.toString(), password.toString(), this)
    }

    private fun handleLoginError(e: Exception?) {
        val apiException = e as? ApiCallback.ApiException

        val response = apiException?.response

        // The value -1 stands for no HTTP status. That happens when the exception is null, is not
        // an ApiException, or carries no response, and it always falls to the generic branch.
        val statusCode = response?.code ?: -1

        // A 401 means the credentials were rejected; it is shown as a login failure and is not
        // logged.
        if (statusCode == 401) {
            showToast(R.string.error_login_failed)
        } else {
            Log.e("LoginFragment", "Could not log in", e)

            showToast(R.string.error_generic)
        }
    }

    private fun showToast(resId: Int) {
        val context: Context? = context

        context?.let { MessageHelper.showToast(it, resId, Toast.LENGTH_SHORT) }
    }

    override fun onError(e: Exception?) {
        // Views are touched only while the fragment is attached, but the host is told of the error
        // in either case.
        if (this.isAdded) {
            progressView?.visibility = View.GONE

            loginButton?.isEnabled = isInputValid()

            handleLoginError(e)
        }

        listener?.onError(e)
    }

    override fun onLoggedIn(isNewInstall: Boolean, username: String, specialty: Specialty) {
        // Success is only forwarded to the host; this fragment's progress view and button are not
        // changed here.
        listener?.onLoggedIn(isNewInstall, username, specialty)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(email: String, emailAlreadyRegistered: Boolean): LoginFragment {
            val bundle = Bundle()
            bundle.putString("PARAM_EMAIL", email)
            bundle.putBoolean("PARAM_EMAIL_REGISTERED", emailAlreadyRegistered)

            val fragment = LoginFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
