package unnamed

import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.Specialty

/**
 * Sign-up and session start-up for the screens, over AuthManager.
 */
class LoginHelper private constructor(private val authManager: AuthManager) {

    interface LoginListener : AuthManager.LoginListener

    /**
     * Called at app start; building the helper has already loaded the stored session.
     */
    fun initialize() = Unit

    fun register(username: String, email: String, password: String, specialty: Specialty, descriptors: List<Descriptor>?, listener: LoginListener?) {
        authManager.register(username, email, password, specialty, descriptors, listener)
    }

    object Provider {
        @JvmStatic
        fun getInstance(): LoginHelper = LoginHelper.getInstance()
    }

    companion object {
        private var instance: LoginHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): LoginHelper {
            return instance ?: LoginHelper(AuthManager.getInstance()).also { instance = it }
        }
    }
}
