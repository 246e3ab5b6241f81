/*
 * Decides which startup dialog to show after launch: the What's New dialog when the user has
 * unseen keys, otherwise a verification prompt for eligible users. Showing What's New passes the
 * unseen keys to WhatsNewDialog and records each one as seen in preferences. The verification
 * alert logs its display and each button tap through MetricsReporter. Its start and specialty
 * buttons then open verification or the specialty screen. A single lazily created instance is
 * reached through getInstance.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.ui.screens.specialty.HighSpecialtyActivity

class WhatsNewManager private constructor() {

    /**
     * Resolved lazily, so both helpers are fetched on first use rather than at construction.
     */
    private val profile: ProfileManager by lazy { ProfileManager.getInstance() }
    private val prefsHelper: PrefsHelper by lazy { PrefsHelper(Figure1Application.getInstance()) }

    private fun shouldShowWhatsNew(): Boolean {
        // What's New needs at least one unseen key and is suppressed in integration builds.
        return !Figure1Application.isInIntegrationBuild && profile.user.unseenWhatsNew.any()
    }

    private fun showWhatsNewDialog(fragmentManager: FragmentManager) {
        // A null conversion yields an empty list, so the dialog always receives a key list.
        val whatsNewKeys = toArrayList(profile.user.unseenWhatsNew) ?: ArrayList<String>()

        val whatsNewDialog = WhatsNewDialog()
        val arguments = Bundle()
        arguments.putStringArrayList("KEY_WHATS_NEW_KEYS", whatsNewKeys)
        whatsNewDialog.arguments = arguments
        whatsNewDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.figure1_DialogLight)
        whatsNewDialog.show(fragmentManager, "whatsNewDialog")

        // Keys are marked seen only after show is requested, each stored as a true flag under its
        // own name.
        for (key in whatsNewKeys) {
            prefsHelper.putBoolean(key, true)
        }
    }

    private fun showVerificationAlert(activity: FragmentActivity) {
        val context = activity
        val metrics = MetricsReporter(context)
        metrics.logScreenView("Verification Alert", "AppLaunch")

        AlertDialog.Builder(context)
                .setTitle(R.string.verification_dialog_home_title)
                .setMessage(R.string.verification_dialog_home_message)
                .setNeutralButton(R.string.verification_dialog_home_cancel_label, WhatsNewManager.WhatsNewCancelListener(metrics))
                .setPositiveButton(R.string.verification_dialog_home_start_label, WhatsNewManager.StartVerificationListener(metrics, activity))
                .setNegativeButton(R.string.verification_dialog_home_specialty_label, WhatsNewManager.SelectSpecialtyListener(metrics, activity))
                .create()
                .show()
    }

    /**
     * What's New takes priority, and the verification alert is considered only when it is not
     * shown, so at most one dialog appears per call.
     */
    fun showStartupDialogs(activity: FragmentActivity, fragmentManager: FragmentManager) {
        if (shouldShowWhatsNew()) {
            showWhatsNewDialog(fragmentManager)
        } else if (profile.user.isUSPhyRes && profile.canRequestVerification()) {
            showVerificationAlert(activity)
        }
    }

    /**
     * Unlike showStartupDialogs, this never falls back to the verification alert.
     */
    fun showWhatsNewIfNeeded(fragmentManager: FragmentManager) {
        if (shouldShowWhatsNew()) {
            showWhatsNewDialog(fragmentManager)
        }
    }

    companion object {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var instance: WhatsNewManager? = null

        fun getInstance(): WhatsNewManager {
            if (instance == null) {
                instance = WhatsNewManager()
            }
            return instance!!
        }
    }

    /**
     * Only logs the tap; the AlertDialog dismisses itself when a button is pressed.
     */
    private class WhatsNewCancelListener(private val reporter: MetricsReporter) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            reporter.logSlideButtonTap(null, "CANCEL", "AppLaunch")
        }
    }

    /**
     * Logs the tap, then hands off to VerifyPrompt with the home source.
     */
    private class StartVerificationListener(private val reporter: MetricsReporter, private val activity: FragmentActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            reporter.logSlideButtonTap(null, "Start Verification", "AppLaunch")
            VerifyPrompt.getInstance().showVerification(activity, "home")
        }
    }

    /**
     * Logs the tap, then starts HighSpecialtyActivity from the activity that showed the alert.
     */
    private class SelectSpecialtyListener(private val reporter: MetricsReporter, private val activity: FragmentActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            reporter.logSlideButtonTap(null, "Select Specialty", "AppLaunch")
            val intent = Intent(activity, HighSpecialtyActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
