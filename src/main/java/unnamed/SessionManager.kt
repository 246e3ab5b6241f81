package unnamed

import com.caltevik.android.api.content.CurrentUser

/**
 * The signed-in session of the running app. The main screen starts it when it resumes signed in, which
 * refreshes the current user, and stops it when the tabs reload.
 */
class SessionManager private constructor() {
    private var started = false

    fun isLoggedIn(): Boolean = AuthManager.getInstance().isSignedIn()

    fun getCurrentUser(): CurrentUser? = ProfileManager.getInstance().user

    fun start() {
        if (!started && isLoggedIn()) {
            started = true
            ProfileManager.getInstance().fetchCurrentUser()
        }
    }

    fun stop() {
        started = false
    }

    companion object {
        private val sharedInstance by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = sharedInstance
    }
}
