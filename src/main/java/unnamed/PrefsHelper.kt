package unnamed

import android.content.Context
import androidx.core.content.edit
import com.caltevik.android.api.content.CommentSort
import com.caltevik.android.api.content.VerifyInput

/**
 * The app's stored flags and counters, read and written the way the screens ask for them. Most
 * are [AccountPrefs] entries; the rest live in the same preferences file.
 */
class PrefsHelper(context: Context) {

    private val account = AccountPrefs(context)
    private val prefs = account.prefs

    private fun flag(key: String, default: Boolean = false) = prefs.getBoolean(key, default)

    private fun setFlag(key: String, value: Boolean) = prefs.edit { putBoolean(key, value) }

    // Session: one per process, started on the first resumed screen
    fun isSessionStarted() = sessionStarted

    fun startSession(started: Boolean) {
        sessionStarted = started
    }

    fun hasAcceptedTerms() = account.TOSAccepted
    fun setTermsAccepted(accepted: Boolean) { account.TOSAccepted = accepted }

    fun hasSeenEmailOptIn() = account.hasShownEmailOptIn
    fun setOptInPrompted(prompted: Boolean) { account.hasShownEmailOptIn = prompted }

    fun isPushTokenPending() = account.hasNewFCMToken
    fun setPushTokenPending(pending: Boolean) { account.hasNewFCMToken = pending }
    fun setPushTokenChanged(changed: Boolean) { account.hasNewFCMToken = changed }

    fun isGuidelinesShown() = account.hasShownGuidelinesOnUpload
    fun setGuidelinesShown(shown: Boolean) { account.hasShownGuidelinesOnUpload = shown }

    fun isImageInstructionsShown() = account.hasShownUploadInstructions
    fun isCaseTypeTutorialShown() = account.hasShownUploadCaseTypeTutorial

    var isLanguagePromptShown: Boolean
        get() = account.hasShownFeedLanguagePrompt
        set(value) { account.hasShownFeedLanguagePrompt = value }

    fun hasShownSaveTooltip() = account.hasShownSaveButtonTip
    fun setHasShownSaveTooltip(shown: Boolean) { account.hasShownSaveButtonTip = shown }

    fun isSeriesGestureLearned() = account.hasSeenImageSeriesFte
    fun setSeriesGestureLearned(learned: Boolean) { account.hasSeenImageSeriesFte = learned }

    fun getAppLaunchCount() = account.launchCount
    fun setAppLaunchCount(count: Int) { account.launchCount = count }

    fun getEventCount() = prefs.getInt("event_count", 0)
    fun setEventCount(count: Int) = prefs.edit { putInt("event_count", count) }

    fun setLastReferralTime(time: Long) { account.lastInviteColleagues = time }

    fun setEmail(email: String?) { account.passwordResetEmail = email }
    fun saveEmail(email: String?) { account.email = email }

    var password: String?
        get() = account.password
        set(value) { account.password = value }

    var authToken: String?
        get() = prefs.getString("reset_auth_token", null)
        set(value) = prefs.edit { putString("reset_auth_token", value) }

    val verifyInput: VerifyInput? get() = account.verifyInput
    fun saveVerifyInput(input: VerifyInput?) { account.verifyInput = input }

    fun getCommentSort(): CommentSort = account.commentSort
    fun setCommentSort(sort: CommentSort) { account.commentSort = sort }

    fun putBoolean(key: String, value: Boolean) = setFlag(key, value)

    /** Whether the "what's new" entry with this key was shown; set through [putBoolean]. */
    fun hasSeenWhatsNew(key: String) = flag(key)

    var registrationStarted: Boolean
        get() = flag("registration_started")
        set(value) = setFlag("registration_started", value)

    var isConsentGiven: Boolean
        get() = flag("consent_given")
        set(value) = setFlag("consent_given", value)

    var isHintsDismissed: Boolean
        get() = flag("upload_hints_dismissed")
        set(value) = setFlag("upload_hints_dismissed", value)

    fun setLoginLinkUsed(used: Boolean) = setFlag("login_link_used", used)

    fun hasSeenCommentTooltip() = flag("shown_comment_tooltip")
    fun setSeenCommentTooltip(seen: Boolean) = setFlag("shown_comment_tooltip", seen)

    fun isProfilePromptShown() = flag("shown_profile_prompt")
    fun setProfilePromptShown(shown: Boolean) = setFlag("shown_profile_prompt", shown)

    fun hasShownIsiBanner() = flag("shown_isi_banner")
    fun setShownIsiBanner(shown: Boolean) = setFlag("shown_isi_banner", shown)

    // The profile hint; until it has been shown, the profile tab carries a badge
    fun shouldShowHint() = flag("show_profile_hint", true)
    fun hasShownHint() = flag("shown_profile_hint")
    fun setHintShown(shown: Boolean) = setFlag("shown_profile_hint", shown)
    fun shouldShowProfileBadge() = shouldShowHint()
    fun isProfileBadgeDismissed() = hasShownHint()

    companion object {
        private var sessionStarted = false
    }
}
