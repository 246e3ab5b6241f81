/*
 * Keeps the app's single login session: it reads and writes the stored authorization and
 * credentials through AccountPrefs, and drives registration, login and offline sign-in. Every
 * successful sign-in ends in finishLogin, which sets the authorization first and then starts three
 * requests whose callbacks all feed one LoginFlow. LoginFlow counts those requests down and, once
 * they settle, either saves the user, configuration and flags to Profile and reports onLoggedIn,
 * or reports onError. Setting authorization to null after it held a value wipes the stored account
 * and restarts MainActivity with a logout action.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.caltevik.android.api.content.AccountConfiguration
import com.caltevik.android.api.content.Authorization
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.FeatureFlags
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.ui.screens.main.MainActivity
import unnamed.HyperApi.ApiCallback
import kotlin.properties.Delegates

class AuthManager private constructor(private val context: Context) : AuthorizedSession {

    private val tokenStore = AccountPrefs(context)

    private val apiEndpoints = ApiEndpoints(context)

    /**
     * Starts from the stored value, and the observer runs after each assignment. Only a change
     * from non-null to null logs out; any other change, including null to null, is written back to
     * tokenStore.
     */
    override var authorization: Authorization? by Delegates.observable(tokenStore.authorization) { _, oldValue, newValue ->
        if(oldValue!=null && newValue == null) {
            //CLear the app state if we were authorized, then log out
            tokenStore.clear()

            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, and
            // CLEAR_TOP removes any activities above an existing MainActivity.
            Intent(context, MainActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                it.action = "ACTION_LOGOUT"
                context.startActivity(it)
            }
        } else {
            //Otherwise store the new authorization
            tokenStore.authorization = newValue
        }
    }

    override val profile: AccountPrefs.Credentials? get() {
        return tokenStore.credentials
    }

    override val username: String? get() {
        val lastUsername = apiEndpoints.lastUsername
        // Prefers the last username saved in ApiEndpoints and falls back to the authorization's
        // string form, or null when there is no authorization. For example, an empty last username
        // with a null authorization gives null, so isAuthenticated returns false.
        return if (!TextUtils.isEmpty(lastUsername)) lastUsername else authorization?.toString()
    }

    /**
     * True when requests carry an Authorization header.
     */
    fun isAuthenticated(): Boolean = !TextUtils.isEmpty(username)

    /**
     * Register a new account on the server
     */

    fun register(username: String, email: String, password: String, specialty: Specialty, descriptors: List<Descriptor>?, listener: LoginListener?) {
        ApiHelper.getInstance().register(username, email, password, specialty, descriptors, object : ApiCallback<Authorization> {
            override fun onSuccess(result: Authorization) {

                tokenStore.credentials = AccountPrefs.Credentials(email, password)
                // The credentials are saved at once, but finishLogin is posted to the main thread
                // one second later. A failure skips both steps and goes straight to the listener.
                Handler(Looper.getMainLooper()).postDelayed({
                                                                finishLogin(result, true, listener)
                                                            }, 1000)

            }

            override fun onFailure(e: Exception) {
              listener?.onError(e)
            }
        })
    }

    /**
     * Login and sign into the server
     */

    fun login(email: String, password: String, listener: LoginListener?) {

        // In offline mode no request is made, and a fixed Authorization built here goes straight
        // to finishLogin.
        if (!ApiEndpoints(context).isOfflineMode) {
            ApiHelper.getInstance().login(email, password, object : ApiCallback<Authorization> {
                override fun onSuccess(result: Authorization) {
                    tokenStore.credentials = AccountPrefs.Credentials(email, password)
                    finishLogin(result, false, listener)
                }

                override fun onFailure(e: Exception) {
                    listener?.onError(e)
                }
            })
        } else {
            finishLogin(Authorization(null, "SSBczGe1dABAXt337WUeBLIYRZDjrAJW4OoVThZfJws=", 1, null), false, listener)
        }
    }

    /**
     * After login, store the authorization and fetch the account configuration, current user and feature flags
     * @param auth
     * @param listener
     */

    fun finishLogin(auth: Authorization, newUser: Boolean, listener: LoginListener?) {
        // increment(3) matches the three requests below. It runs before any request is sent, so an
        // early callback cannot bring the count to zero while requests are still unsent. Each
        // callback decrements exactly once, on success or failure.
        val flow = LoginFlow(auth, newUser, listener)
        flow.increment(3)

        // Assigning through the observable property stores the token in tokenStore before the
        // requests below are issued.
        authorization = auth

        ApiHelper.getInstance().getAccountConfiguration(object : ApiCallback<AccountConfiguration> {
            override fun onSuccess(result: AccountConfiguration) {
                flow.setAccountConfiguration(result)
                flow.decrement()
            }

            override fun onFailure(e: Exception) {
                flow.setError(e)
                flow.decrement()
            }
        })

        ApiHelper.getInstance().getCurrentUser(object : ApiCallback<CurrentUser> {
            override fun onSuccess(result: CurrentUser) {
                flow.setCurrentUser(result)
                flow.decrement()
            }

            override fun onFailure(e: Exception) {
                flow.setError(e)
                flow.decrement()
            }
        })

        ApiHelper.getInstance().getFeatureFlags(object : ApiCallback<FeatureFlags> {
            override fun onSuccess(result: FeatureFlags) {
                flow.setFeatureFlags(result)
                flow.decrement()
            }

            override fun onFailure(e: Exception) {
                flow.setError(e)
                flow.decrement()
            }
        })
    }

    /**
     * Login completion listener
     */
    interface LoginListener {
        fun onLoggedIn(newUser: Boolean, username: String, sourceSpecialty: Specialty)
        fun onError(error: Exception?)
    }

    /**
     * Container for reference to server responses during login while fetching account prefs and user
     */
    inner class LoginFlow(private val authorization: Authorization, private val newUser: Boolean, private val listener: LoginListener?) : ReferenceCounter() {
        /**
         * Each result stays null until its request succeeds. error keeps only the last failure,
         * because each failed callback overwrites it.
         */
        private var currentUser: CurrentUser? = null
        private var accountConfiguration: AccountConfiguration? = null
        private var error: Exception? = null
        private var featureFlags: FeatureFlags? = null

        fun setFeatureFlags(featureFlags: FeatureFlags?) {
            this.featureFlags = featureFlags
        }

        fun setCurrentUser(currentUser: CurrentUser?) {
            this.currentUser = currentUser
        }

        fun setAccountConfiguration(accountConfiguration: AccountConfiguration?) {
            this.accountConfiguration = accountConfiguration
        }

        fun setError(error: Exception?) {
            this.error = error
        }

        /**
         * Succeeds only when all three results have arrived; if any is missing it reports error,
         * which may be null. On success the authorization is written to tokenStore again before
         * Profile is updated and the listener hears onLoggedIn.
         */
        override fun onIdle() {
            if (currentUser != null && accountConfiguration != null && featureFlags != null) {
                currentUser!!.newUser = newUser

                tokenStore.authorization = authorization
                Profile.getInstance().updateUser(currentUser!!)
                Profile.getInstance().setAccountConfiguration(accountConfiguration!!)
                Profile.getInstance().setServerFlags(featureFlags!!)

                listener?.onLoggedIn(newUser, currentUser!!.username, currentUser!!.specialty)
            } else {
                listener?.onError(error)
            }
        }
    }

    companion object {
        /**
         * The instance holds a Context in a static field, hence the suppressed lint warning.
         * getInstance is synchronized, so concurrent first calls create only one instance.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AuthManager? = null

        @Synchronized
        fun getInstance(): AuthManager {
            return instance ?: AuthManager(Figure1Application.getInstance()).also { instance = it }
        }
    }
}
