/*
 * Runs the final registration step. It takes the credentials, specialty and practice areas
 * gathered earlier as fragment arguments, shows a terms-of-service link and submits through
 * LoginHelper. Submission needs an UnauthorizedConfig from the server, fetched in onCreate unless
 * restored from saved state. When that config asks for it, submission also needs the user's
 * acceptance in PrivacyPolicyActivity, whose result re-enters submitRegistration. The fragment is
 * itself the LoginListener for the request: it resets its own views on errors and forwards both
 * outcomes to the host when the host implements LoginListener.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.UnauthorizedConfig
import com.caltevik.android.model.ConnectivityHelper
import com.caltevik.android.ui.screens.login.PrivacyPolicyActivity
import com.caltevik.android.ui.screens.termsofservice.TermsOfServiceActivity

class RegistrationFragment : BaseScreenFragment(), LoginHelper.LoginListener {
    /**
     * Lazy so that requireContext is only called on first use, once the fragment is attached.
     */
    private val prefsHelper by lazy { PrefsHelper(requireContext()) }

    private lateinit var username: String
    private lateinit var email: String
    private lateinit var password: String
    private lateinit var specialty: Specialty
    private var practiceAreas: List<Descriptor>? = null
    private var submitButton: TextView? = null
    private var progressView: View? = null
    private var unauthorizedConfig: UnauthorizedConfig? = null
    private lateinit var loginHelper: LoginHelper
    private var privacyAgreed = false
    /**
     * The host, if it implements LoginListener; cleared in onDetach so results arriving after
     * detachment are not forwarded.
     */
    private var listener: LoginHelper.LoginListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is LoginHelper.LoginListener) context else null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginHelper = LoginHelper.Provider.getInstance()
        // Username, email, password and specialty are required and fail fast with
        // IllegalStateException; practice areas may be absent and then stay null.
        username = requireArguments().getString("PARAM_USERNAME")
                ?: throw IllegalStateException("Missing bundle argument PARAM_USERNAME")
        email = requireArguments().getString("PARAM_EMAIL")
                ?: throw IllegalStateException("Missing bundle argument PARAM_EMAIL")
        password = requireArguments().getString("PARAM_PASSWORD")
                ?: throw IllegalStateException("Missing bundle argument PARAM_PASSWORD")
        specialty = requireArguments().getParcelable("PARAM_SPECIALTY")
                ?: throw IllegalStateException("Missing bundle argument PARAM_SPECIALTY")
        practiceAreas = requireArguments().getParcelableArrayList("PARAM_PRACTICE_AREAS")
        // On recreation, the saved agreement and config are restored instead of fetched again.
        // loadConfig runs whenever no config is available.
        if (savedInstanceState != null) {
            privacyAgreed = savedInstanceState.getBoolean("PARAM_PRIVACY_AGREED")
            unauthorizedConfig = savedInstanceState.getParcelable("PARAM_CONFIG")
        }
        if (unauthorizedConfig == null) {
            loadConfig()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("PARAM_PRIVACY_AGREED", privacyAgreed)
        outState.putParcelable("PARAM_CONFIG", unauthorizedConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmented_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val specialtyText = view.findViewById<TextView>(R.id.specialty)
        val termsOfService = view.findViewById<TextView>(R.id.terms_of_service)
        submitButton = view.findViewById(R.id.next)
        progressView = view.findViewById(R.id.progress)

        specialtyText.text = specialty.label
        termsOfService.movementMethod = LinkMovementMethod.getInstance()

        val tosText = getString(R.string.login_tos)
        val builder = SpannableStringBuilder()
        // The string resource must contain both [[ and ]], or indexOf returns -1 and substring
        // throws. Example: for "Agree [[Terms]]" the markers sit at 6 and 13, the builder holds
        // "Agree Terms", and the span runs from 6 up to 11, covering the word Terms.
        val beforeLinkIndex = tosText.indexOf("[[")
        val linkEndIndex = tosText.indexOf("]]")
        val beforeLink = tosText.substring(0, beforeLinkIndex)
        builder.append(beforeLink)
        val linkText = tosText.substring(beforeLinkIndex + 2, linkEndIndex)
        builder.append(linkText)
        val afterLink = tosText.substring(linkEndIndex + 2, tosText.length)
        builder.append(afterLink)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The span stays clickable after the fragment is detached, so isAdded guards
                // startActivity, which needs an attached host.
                if (isAdded) {
                    startActivity(Intent(activity, TermsOfServiceActivity::class.java))
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // The link markers are removed, so the link ends two characters earlier
        builder.setSpan(clickableSpan, beforeLinkIndex, linkEndIndex - 2, 0)
        termsOfService.text = builder

        submitButton?.setOnClickListener(View.OnClickListener { submitRegistration() })
        // Submit starts disabled until a config exists; after a failed load, a tap reloads the
        // config instead of submitting.
        submitButton?.isEnabled = unauthorizedConfig != null
    }

    override fun onResume() {
        super.onResume()

        ApiHelper.getInstance().trackEvent("fragmentedReg_specialtySelected", ApiCallback.NoOpCallback)
    }

    private fun loadConfig() {
        ApiHelper.getInstance().getUnauthorizedConfig(object : ApiCallback.Listener<UnauthorizedConfig> {
            override fun onSuccess(result: UnauthorizedConfig) {
                unauthorizedConfig = result
                // If the view does not exist yet, onViewCreated enables the button from the stored
                // config. On failure the button is enabled so that a tap retries the load.
                submitButton?.isEnabled = true
            }

            override fun onFailure(error: Exception?) {
                // A failed config load uses the same response-code-to-toast mapping as
                // registration errors.
                showError(error)
                submitButton?.isEnabled = true
            }
        })
    }

    private fun submitRegistration() {
        // Offline taps stop here without disabling the button, so the user can simply tap again.
        if (!ConnectivityHelper(activity).isConnected) {
            showToast(R.string.error_offline)
            return
        }

        if (unauthorizedConfig == null) {
            // Disabling first keeps repeated taps from starting more loads until loadConfig's
            // callback re-enables the button.
            submitButton?.isEnabled = false
            loadConfig()
            return
        }

        // The !! rests on the null check above. Request code 3 is matched in onActivityResult,
        // which sets privacyAgreed and calls this method again, so the second pass goes straight
        // to register.
        if (unauthorizedConfig!!.showPrivacyPolicy && !privacyAgreed) {
            startActivityForResult(Intent(context, PrivacyPolicyActivity::class.java), 3)
        } else {
            ApiHelper.getInstance().trackEvent("fragmentedReg_getStarted", ApiCallback.NoOpCallback)

            // Submit and the spinner stay in this state until onError restores them; onLoggedIn
            // leaves them as they are.
            submitButton?.isEnabled = false
            progressView?.visibility = View.VISIBLE

            // Registration results come back to this fragment, which resets its UI and forwards
            // them to the host when it implements LoginListener.
            loginHelper.register(username, email, password, specialty, practiceAreas, this)
        }

        // Set after both the privacy detour and the registration request, but not when the method
        // returned early for connectivity or a missing config.
        prefsHelper.registrationStarted = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or declined privacy screen leaves privacyAgreed false, so the next submit
        // opens it again.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            privacyAgreed = true
            submitRegistration()
        }
    }

    private fun showError(error: Exception?) {
        val apiException = if (error is ApiCallback.ApiException) error else null
        val response = apiException?.response
        // -1 marks errors without an HTTP response and always falls to the generic message; for
        // example, a 420 response shows error_user_exists.
        when (if (response != null) response.code else -1) {
            421 -> showToast(R.string.error)
            420 -> showToast(R.string.error_user_exists)
            422 -> showToast(R.string.error_invalid_entry)
            else -> showToast(R.string.error_generic)
        }
    }

    private fun showToast(msg: Int) {
        // The local copy is null once the fragment is detached, and then no toast is shown.
        val context = context
        if (context != null) {
            ToastHelper.show(context, msg, Toast.LENGTH_SHORT)
        }
    }

    override fun onError(error: Exception?) {
        // Views are reset only while attached; the error is forwarded whenever a host listener is
        // set.
        if (isAdded) {
            progressView?.visibility = View.GONE
            // Re-enabled only when a config exists, the same rule onViewCreated applies.
            submitButton?.isEnabled = unauthorizedConfig != null
            showError(error)
        }
        if (listener != null) {
            listener!!.onError(error)
        }
    }

    /**
     * Success only forwards to the host; the progress view stays visible and submit stays
     * disabled.
     */
    override fun onLoggedIn(success: Boolean, username: String, specialty: Specialty) {
        if (listener != null) {
            listener!!.onLoggedIn(success, username, specialty)
        }
    }

    companion object {
        /**
         * Argument keys must match those read in onCreate. A null practiceAreas is stored as a
         * null list, which onCreate reads back as null, while the other four values are required
         * there.
         */
        fun newInstance(email: String, username: String, password: String, specialty: Specialty,
                        practiceAreas: List<Descriptor>?): RegistrationFragment {

            val args = Bundle()
            args.putString("PARAM_EMAIL", email)
            args.putString("PARAM_USERNAME", username)
            args.putString("PARAM_PASSWORD", password)
            args.putParcelable("PARAM_SPECIALTY", specialty)
            args.putParcelableArrayList("PARAM_PRACTICE_AREAS",
                    if (practiceAreas != null) CollectionBundles.toArrayList(practiceAreas) else null)

            val fragment = RegistrationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
