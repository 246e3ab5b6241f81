/*
 * Entry point for login links, with two routes. If the query has r=preferences/email, the link
 * opens in the default browser. If the last path segment is "hello", the raw query is sent to the
 * API and exchanged for an auth value and an app URL. Any other link, a missing URI or a missing
 * query opens the main screen. With a non-blank auth value and no signed-in user, the activity
 * records that a login link was used and finishes the login. The app URL opens only after login
 * succeeds; otherwise it opens right away. Each route that launches something calls finish.
 */
package com.caltevik.android.ui.components.uriresponder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.caltevik.android.api.content.Authorization
import com.caltevik.android.api.content.LoginLinkResponse
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.ui.screens.main.MainActivity
import unnamed.ApiCallbacks.ApiCallback
import unnamed.ApiHelper
import unnamed.AuthManager
import unnamed.PrefsHelper
import unnamed.getIntentToViewInDefaultBrowser

class LoginLinkActivity : AppCompatActivity() {

    companion object

    private val apiHelper: ApiHelper by lazy { ApiHelper.getInstance() }
    private val loginHelper: AuthManager by lazy { AuthManager.getInstance() }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent?.data
        if (data == null) {
            launchMainScreen()
            return
        }

        // This check comes before the path check, so a preferences link is sent to the browser
        // even if its path ends in "hello".
        if (data.getQueryParameter("r") == "preferences/email") {
            openPreferencesLink(data)
        } else {
            val segments = data.pathSegments
            if ("hello" == segments?.lastOrNull()) {
                handleLoginToken(data)
            } else {
                launchMainScreen()
            }
        }
    }

    //region Performing a login
    private fun handleLoginToken(uri: Uri) {
        // The whole encoded query string is passed on unchanged as the API request parameters.
        val queryParams = uri.query
        if (queryParams == null) {
            launchMainScreen()
            return
        }

        apiHelper.getLoginLink(queryParams, object : ApiCallback<LoginLinkResponse> {
            override fun onSuccess(result: LoginLinkResponse) {
                onLoginLinkReceived(result)
            }

            override fun onFailure(e: Exception?) {
                Log.e("RedirectResponder", "Hello API call failed: $e")
                launchMainScreen()
            }

            private fun onLoginLinkReceived(loginResponse: LoginLinkResponse) {
                // A blank auth value, or a user who is already signed in, skips the login step and
                // goes straight to the app link.
                if (!loginResponse.auth.isBlank() && !loginHelper.isSignedIn()) {
                    signInAndRun(loginResponse.auth) { launchAppLink(loginResponse.url) }
                } else {
                    launchAppLink(loginResponse.url)
                }
            }
        })
    }

    private fun signInAndRun(auth: String, action: () -> Unit) {
        // The flag is written before finishLogin starts, so it is set even if the login fails.
        PrefsHelper(Figure1Application.getInstance()).setLoginLinkUsed(true)
        loginHelper.finishLogin(Authorization(auth = auth), false, LoginSuccessCallback(action))
    }

    /**
     * Runs the given action only from onLoggedIn; the new-user, username and specialty values are
     * ignored.
     */
    class LoginSuccessCallback(private val action: () -> Unit) : AuthManager.LoginListener {
        override fun onLoggedIn(newUser: Boolean, username: String, specialty: Specialty) {
            action()
        }

        override fun onError(e: Exception?) {}
    }

    private fun launchAppLink(appLink: String) {
        val schemeUri = "${apiHelper.config.scheme}://"
        // Example: "/feed/1" becomes "<scheme>://feed/1". Removing leading slashes prevents extra
        // slashes after "://".
        val linkUri = appLink.trimStart('/')
        val redirectUri = Uri.parse("$schemeUri$linkUri")
        startActivity(Intent(Intent.ACTION_VIEW, redirectUri)
            .putExtra("PARAM_LOGIN_LINK", true))
        finish()
    }

    private fun launchMainScreen() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Marks the main screen launch as coming from a login link, the same extra that
            // launchAppLink sets.
            putExtra("PARAM_LOGIN_LINK", true)
        })
        finish()
    }

    //endregion
    private fun openPreferencesLink(uri: Uri) {
        startActivity(uri.getIntentToViewInDefaultBrowser(packageManager))
        finish()
    }
}
