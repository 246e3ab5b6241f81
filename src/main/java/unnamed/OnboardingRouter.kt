/*
 * Decides the next onboarding screen for an activity and either launches it or, when nothing is
 * left, finishes the activity with a result. Checks run in order: sign-in first, then email opt-in
 * (only when the account configuration enables it and it has not been seen), then acceptance of
 * the terms. The install image id and profile link are process-wide state held by this object; set
 * them before the final call so they are carried in the result intent.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.caltevik.android.ui.screens.iotw.IOTWOptInActivity
import com.caltevik.android.ui.screens.login.CreateAccountActivity
import com.caltevik.android.ui.screens.termsofservice.TermsOfServiceRequiredActivity

object OnboardingRouter {
    /**
     * Nothing in this object clears it, so once set it is put into every later completion result.
     */
    private var installImageId: String? = null
    private var installProfileLink: String? = null

    /** A method that launches an activity to assist with onboarding tasks */
    fun launchNextScreen(activity: Activity, forResult: Boolean, requestCode: Int) {
        val helper = PrefsHelper(activity)
        var nextIntent: Intent? = null
        if (!AuthManager.getInstance().isSignedIn()) {
            nextIntent = createAccountIntent(activity)
        } else {
            val config = ProfileManager.getInstance().accountConfiguration
            if (config.emailOptIn && !helper.hasSeenEmailOptIn()) {
                nextIntent = optInIntent(activity)
            } else if (!helper.hasAcceptedTerms()) {
                nextIntent = termsIntent(activity)
            }
        }

        if (nextIntent != null) {
            if (forResult) {
                activity.startActivityForResult(nextIntent, requestCode)
            } else {
                // The current activity finishes on this path, so the flag passes any pending
                // result request on to the next screen.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                activity.startActivity(nextIntent)
                activity.finish()
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        } else if (!forResult) {
            if (installImageId == null && installProfileLink == null) {
                activity.setResult(Activity.RESULT_OK)
            } else {
                val data = Intent()
                if (installImageId != null) {
                    data.putExtra("INSTALL_IMAGE_KEY", installImageId)
                } else {
                    data.putExtra("INSTALL_PROFILE_KEY", installProfileLink)
                }
                activity.setResult(Activity.RESULT_OK, data)
            }

            activity.finish()
        }
    }

    /** Sets the image id that is returned in the result once onboarding is complete */
    fun setInstallImageId(imageId: String) {
        this.installImageId = imageId
    }

    /** Sets the profile link that is returned in the result once onboarding is complete */
    fun setInstallProfileLink(profileLink: String) {
        this.installProfileLink = profileLink
    }

    private fun createAccountIntent(activity: Activity) : Intent {
        return Intent(activity, CreateAccountActivity::class.java)
    }

    private fun optInIntent(activity: Activity) : Intent {
        return Intent(activity, IOTWOptInActivity::class.java)
    }

    private fun termsIntent(activity: Activity) : Intent {
        val intent = Intent(activity, TermsOfServiceRequiredActivity::class.java)
        intent.putExtra("PARAM_IS_DELEGATE_SCREEN", true)
        return intent
    }
}
