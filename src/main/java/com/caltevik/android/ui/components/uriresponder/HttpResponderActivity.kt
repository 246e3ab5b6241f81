/*
 * Relays an incoming link into the app's own URI scheme and opens it with ACTION_VIEW. If there is
 * no link data, it opens the main screen. It finishes itself in both cases, so it never stays on
 * the back stack.
 */
package com.caltevik.android.ui.components.uriresponder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.caltevik.android.ui.screens.main.MainActivity
import unnamed.ApiHelper

class HttpResponderActivity : AppCompatActivity() {

    private val apiHelper: ApiHelper by lazy { ApiHelper.getInstance() }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // redirectToUri returns Unit, so the elvis branch runs only when the intent or its data is
        // null.
        intent?.data?.let {
            redirectToUri(it)
        } ?: launchMainScreen()
    }

    private fun redirectToUri(uri: Uri) {
        val redirectUri = buildTargetUri(uri)
        startActivity(Intent(Intent.ACTION_VIEW, redirectUri))
        finish()
    }

    private fun launchMainScreen() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK together with CLEAR_TOP reuses an existing MainActivity and drops the
            // activities above it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }

    // Same path and query, but with the app's own scheme (the first path segment becomes the host)
    private fun buildTargetUri(uri: Uri) = Uri.Builder()
        .scheme(apiHelper.config.scheme)
        .authority(uri.pathSegments.firstOrNull())
        .path(uri.pathSegments.drop(1).joinToString("/"))
        .query(uri.query)
        .build()
}
