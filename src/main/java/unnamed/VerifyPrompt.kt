/*
 * Picks one response when the user asks to verify, based on the shared profile. If a request is
 * already open, it shows a dialog. If the account configuration allows invites, it opens the
 * verification form. Otherwise it shows a top toast with the configured reason, if there is one.
 * The metrics context is passed only to the form. One lazily created instance is shared through
 * getInstance.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.caltevik.android.ui.screens.verify.VerifyFormActivity

class VerifyPrompt private constructor () {

    fun showVerification(context: Context?, metricsContext: String) {
        if (context == null) return
        val pm = Profile.getInstance()
        val config = pm.getAccountConfiguration()

        // An open request is checked first, so it takes priority over canInvite.
        if (pm.getUser().hasOpenVerificationRequest) {
            val message = context.getString(R.string.verify_message_prompt_if_request_is_sent)
            val text = SpannableString(message)
            // Turns email addresses in the message into link spans. Setting the movement method on
            // the shown message view below makes them tappable.
            Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES)

            // The message view can be found only after show(), so the movement method is set on
            // the view looked up from the shown dialog.
            AlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(R.string.close, NoOpClickListener)
                    .show()
                    .findViewById<TextView>(android.R.id.message)
                    ?.movementMethod = LinkMovementMethod.getInstance()
        } else if (config.canInvite) {
            startVerifyForm(context, metricsContext)
        } else {
            // The reason is stored under the verify key. A null or empty reason shows nothing.
            val accountMessage = config.reasons["verify"]
            if (accountMessage != null && accountMessage.isNotEmpty()) {
                MessageHelper.showTopToast(context, accountMessage, 0)
            }
        }
    }

    private fun startVerifyForm(context: Context, metricsContext: String) {
        val verifyForm = VerifyFormActivity::class.java
        val formIntent = Intent(context, verifyForm)
        // Passes the metrics context under the key that BaseVerificationFragment defines.
        formIntent.putExtra(BaseVerificationFragment.metricsContextKey, metricsContext)
        context.startActivity(formIntent)
    }

    companion object {
        private var instance: VerifyPrompt? = null

        /**
         * The instance is created on the first call and returned on every later call.
         */
        fun getInstance(): VerifyPrompt {
            if (instance == null) {
                instance = VerifyPrompt()
            }
            return instance!!
        }
    }
}
