/*
 * Drives the verification wizard inside a WizardActivity, acting as the VerifyListener its
 * fragments call back. createFragment builds the first screen, graduation or name depending on
 * isStudent, seeded from the VerifyInput saved in preferences. Later callbacks either push the
 * next screen with the same four arguments or submit the input to the API behind a progress
 * dialog. A successful submit marks the user as having an open request and shows the finish
 * screen. onFinished receives true from onNext and false when the user confirms skipping.
 */
package unnamed

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.caltevik.android.api.content.VerifyInput
import com.caltevik.android.ui.infrastructure.activity.WizardActivity

class VerificationFlow(private val activity: WizardActivity,
                       private val metricsContext: String,
                       private val onFinished: (Boolean) -> Unit) : VerifyListener {

    /**
     * Both flags stay false until setFlags runs, and are copied into every fragment's arguments.
     * setFlags must therefore come before createFragment for them to take effect.
     */
    private var isStudent = false
    private var isOnboarding = false

    fun setFlags(isStudent: Boolean, isOnboardingCard: Boolean) {
        this.isStudent = isStudent
        this.isOnboarding = isOnboardingCard
    }

    fun createFragment(): ContentFragment {
        val fragment = if (isStudent) VerifyGraduationFragment() else VerifyNameFragment()
        // import values the user may have entered
        val args = Bundle()
        val prefs = PrefsHelper(activity)
        val input = prefs.verifyInput
        // Falls back to an empty VerifyInput, so the first screen always receives a non-null
        // input.
        args.putParcelable(BaseVerificationFragment.inputKey, input ?: VerifyInput())
        args.putBoolean(BaseVerificationFragment.studentKey, isStudent)
        args.putBoolean(BaseVerificationFragment.onboardingKey, isOnboarding)
        args.putString(BaseVerificationFragment.metricsContextKey, metricsContext)
        fragment.arguments = args
        return fragment
    }

    override fun onVerified(input: VerifyInput) {
        val prefs = PrefsHelper(activity)
        // Saved before moving on, so a later createFragment call prefills what was entered.
        prefs.saveVerifyInput(input)
        val args = Bundle()
        args.putParcelable(BaseVerificationFragment.inputKey, input)
        args.putBoolean(BaseVerificationFragment.studentKey, isStudent)
        args.putBoolean(BaseVerificationFragment.onboardingKey, isOnboarding)
        args.putString(BaseVerificationFragment.metricsContextKey, metricsContext)

        // US physicians and residents are asked for their school, everyone else for an email
        val profileManager = ProfileManager.getInstance()
        val user = profileManager.user
        // Only users located in the US whose specialty is physician or resident get the school
        // screen; everyone else gets email entry.
        val verifyDomestic = user.isLocationUS && user.specialty.isPhysRes

        val fragment = if (verifyDomestic) SchoolVerificationFragment() else EmailEntryFragment2()
        fragment.arguments = args
        activity.pushFragment(fragment, if (verifyDomestic) "school" else "email")
    }

    override fun onSkipped(input: VerifyInput) {
        val prefs = PrefsHelper(activity)
        prefs.saveVerifyInput(input)
        val args = Bundle()
        args.putParcelable(BaseVerificationFragment.inputKey, input)
        args.putBoolean(BaseVerificationFragment.studentKey, isStudent)
        args.putBoolean(BaseVerificationFragment.onboardingKey, isOnboarding)
        args.putString(BaseVerificationFragment.metricsContextKey, metricsContext)
        val fragment = EmailEntryFragment2()
        fragment.arguments = args
        activity.pushFragment(fragment, "email")
    }

    override fun onUploaded(input: VerifyInput) {
        submitVerification(input)
    }

    override fun onRetry(input: VerifyInput) {
        // onRetry and onSaved open the progress dialog before submitting, while onUploaded submits
        // without opening one here. Both API outcomes call dismissProgress.
        showProgress()
        submitVerification(input)
    }

    override fun onCancel() {
        showProgress()
    }

    override fun onVerifyFailure(e: Exception) {
        dismissProgress()
    }

    override fun onSaved(input: VerifyInput) {
        showProgress()
        submitVerification(input)
    }

    override fun onReviewed(input: VerifyInput) {
        val args = Bundle()
        args.putParcelable(BaseVerificationFragment.inputKey, input)
        args.putBoolean(BaseVerificationFragment.studentKey, isStudent)
        args.putBoolean(BaseVerificationFragment.onboardingKey, isOnboarding)
        args.putString(BaseVerificationFragment.metricsContextKey, metricsContext)
        val fragment = VerifyPhotoFragment()
        fragment.arguments = args
        activity.pushFragment(fragment, "photo")
    }

    override fun onBack() {
        val metricsHelper = MetricsReporter(activity)
        // Choosing yes ends the flow with false. Choosing no only logs the event, and the user
        // stays on the current screen.
        AlertDialog.Builder(activity)
                .setTitle(R.string.verify_skip_title)
                .setMessage(if (isStudent) R.string.verify_skip_message_student else R.string.verify_skip_message)
                .setNegativeButton(R.string.verify_skip_yes) { dialog, _ ->
                    metricsHelper.logEvent(null, "verificationSkipYes", metricsContext)
                    onFinished(false)
                }
                .setPositiveButton(R.string.verify_skip_no) { dialog, _ ->
                    metricsHelper.logEvent(null, "verificationSkipNo", metricsContext)
                }
                .show()
    }

    override fun onNext() {
        onFinished(true)
    }

    private fun showProgress() {
        // The tag "progress" is what dismissProgress looks up.
        ProgressDialogFragment().show(activity.supportFragmentManager, "progress")
    }

    private fun dismissProgress() {
        val indicator = activity.supportFragmentManager.findFragmentByTag("progress") as ProgressDialogFragment?
        if (indicator?.isResumed == true) {
            indicator.dismiss()
        }
    }

    private fun submitVerification(input: VerifyInput) {
        ApiHelper.getInstance().submitVerification(input, object : ApiCallback<Void> {

            override fun onSuccess(result: Void?) {
                dismissProgress()
                val profileManager = ProfileManager.getInstance()
                val user = profileManager.user
                // The flag is written back through updateUser so the rest of the app sees the
                // pending request.
                user.hasOpenVerificationRequest = true
                profileManager.updateUser(user)

                // Up navigation is turned off on the finish screen.
                if (activity.getSupportActionBar() != null) activity.getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
                val args = Bundle()
                // The finish screen receives only the input, without the student, onboarding or
                // metrics arguments.
                args.putParcelable(BaseVerificationFragment.inputKey, input)
                val fragment = VerifyIntroFragment()
                fragment.arguments = args
                activity.pushFragment(fragment, "finish")
            }

            override fun onFailure(e: Exception) {
                dismissProgress()
                Log.e("Verify", "Could not post verification request", e)
                // After the error toast the user stays on the current screen and can submit again.
                MessageHelper.showToast(activity, R.string.generic_error, Toast.LENGTH_SHORT)
            }
        })
    }

    companion object

}
