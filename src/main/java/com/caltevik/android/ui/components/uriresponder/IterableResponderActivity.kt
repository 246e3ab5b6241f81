/*
 * Resolves a tracked link by fetching its raw URL through ApiHelper without following it. The
 * callback object stores whether the response was a redirect and what its Location header said. On
 * success, a redirect whose location contains "hello" is opened in LoginLinkActivity. Every other
 * outcome, including a failed request, opens the original link in the default browser. An intent
 * without data goes to the main screen.
 */
package com.caltevik.android.ui.components.uriresponder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.caltevik.android.ui.screens.main.MainActivity
import unnamed.ApiCallbacks.ResponseCallback
import unnamed.ApiHelper
import unnamed.Response
import unnamed.getIntentToViewInDefaultBrowser

class IterableResponderActivity : AppCompatActivity() {

    companion object

    private val apiHelper: ApiHelper by lazy { ApiHelper.getInstance() }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.data?.let {
            resolveIterableLink(it)
        } ?: launchMainScreen()
    }

    //region Performing Redirect
    private fun resolveIterableLink(uri: Uri) {
        // The redirect and location state lives inside this callback instance, so each request has
        // its own copy.
        apiHelper.fetchRawUrl(uri.toString(), object : ResponseCallback<Void>() {
            private var redirect = false
            private var location = ""

            override fun onSuccess(result: Void?) {
                // If onResponse has not run for this request, the defaults (false and "") send the
                // link to the browser.
                if (redirect && location.isNotEmpty() && location.contains("hello")) {
                    openLoginLink(location)
                    return
                }
                openInExternalApp(uri)
            }

            override fun onResponse(response: Response) {
                redirect = response.isRedirect()
                // A missing header becomes "", which fails the check in onSuccess.
                location = response.getHeader("Location") ?: ""
            }

            override fun onFailure(e: Exception?) {
                openInExternalApp(uri)
            }
        })
    }

    private fun openLoginLink(loginUri: String) {
        startActivity(Intent(this, LoginLinkActivity::class.java)
            .setData(Uri.parse(loginUri)))
        finish()
    }
    //endregion

    private fun openInExternalApp(uri: Uri) {
        startActivity(uri.getIntentToViewInDefaultBrowser(packageManager))
        finish()
    }

    private fun launchMainScreen() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }
}
