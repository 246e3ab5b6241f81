/*
 * Drives the email step of a sign-in flow. It sets up the shared input field for email entry with
 * a suggestion adapter and reports entered, validated or unknown emails to a host that implements
 * EmailListener. When the build flag allows, it also shows the device advertising ID. The host is
 * captured in onAttach and cleared in onDetach, so callbacks go through a nullable listener and
 * are dropped while detached. onNextClicked asks the server to verify the email and maps the reply
 * onto the listener's outcomes.
 */
package unnamed

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.caltevik.android.BuildConfig
import com.caltevik.android.model.ConnectivityHelper
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class EmailEntryFragment : BaseFormFragment() {
    /**
     * Implemented by the host: onEmailEntered fires from the next button, onEmailValidated after
     * the server accepts the email, and onAccountNotFound on a 421 response.
     */
    interface EmailListener {
        fun onAccountNotFound(email: String)
        fun onEmailEntered(email: String)
        fun onEmailValidated(email: String)
    }

    private var listener: EmailListener? = null
    private lateinit var emailAdapter: MentionSuggestionAdapter
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is EmailListener) context else null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val welcome = view.findViewById<View>(R.id.welcome)
        val title = view.findViewById<TextView>(R.id.header)
        val switchGroup = view.findViewById<View>(R.id.switch_link)
        val nextButton = view.findViewById<View>(R.id.next_button)
        val adIdView = view.findViewById<TextView>(R.id.adId)
        title.setText(R.string.screen_title_email)
        input.setContentDescription("SignIn_Email")
        input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailAdapter = MentionSuggestionAdapter()
        input.setAdapter(emailAdapter)
        welcome.setVisibility(View.VISIBLE)
        switchGroup.setVisibility(View.VISIBLE)
        // Passes the raw field text, untrimmed and unchecked, to the host.
        nextButton.setOnClickListener { listener?.onEmailEntered(input.getText().toString()) }
        // The advertising ID lookup runs only when the build flag is set; otherwise the adId view
        // is left untouched.
        if (BuildConfig.ENABLE_AD_ID) {
            val adIdAccess = AdIdTask { advertisingId: String ->
                adIdView.text = advertisingId
                adIdView.visibility = View.VISIBLE
            }
            adIdAccess.execute(context)
        }
    }

    override fun onNextClicked() {
        val cm = ConnectivityHelper(context)
        if (!cm.isConnected) {
            showToast(R.string.error_offline)
        }
        val email = input.text.toString()
        ApiHelper.getInstance().sendEmailVerification(email, object : ApiCallback.Listener<Void?> {
            override fun onSuccess(event: Void?) {
                listener?.onEmailValidated(email)
            }

            override fun onFailure(error: Exception?) {
                // Only an ApiException carries a response; any other error, or a missing response,
                // falls through to the generic error.
                val apiException = if (error is ApiCallback.ApiException) error else null
                val response = apiException?.response
                if (response != null && response.code == 421) {
                    listener?.onAccountNotFound(email)
                } else {
                    showGenericError()
                }
            }
        })
    }

    /**
     * isAdded is checked first, so requireContext is never reached on a detached fragment, where
     * it would throw.
     */
    override fun isInputValid(): Boolean {
        return isAdded && isValidEmail(input.text, requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Suggestions are reloaded on every resume, not just once at view creation.
        emailAdapter.loadSuggestions(activity)
        ApiHelper.getInstance().trackEvent("fragmentedReg_email", ApiCallback.NoOpCallback)
    }

    /**
     * Fetches the advertising ID on a background thread, since the Play services call blocks.
     * onPostExecute then hands the ID to the callback on the main thread, where views may be
     * touched.
     */
    private class AdIdTask(private val callback: (String) -> Unit) : AsyncTask<Context?, Void?, String>() {
        override fun doInBackground(vararg contexts: Context?): String {
            // Only the first context passed to execute is used; a null context skips the lookup.
            val context = contexts[0]
            if (context != null) {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val id = info.id
                if (id != null) {
                    return id
                }
            }
            return ""
        }

        override fun onPostExecute(result: String?) {
            if (result != null) {
                callback(result)
            }
        }
    }
}
