/*
 * Opens a link through a view intent in a new task. A link without a scheme gets http. Links that
 * contain one fixed substring go to LoginLinkActivity instead of any app.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.caltevik.android.ui.components.uriresponder.LoginLinkActivity

object LinkOpener {
    fun openLink(activity: Activity, context: Context, link: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        var parsedUri = Uri.parse(link)
        // A link with no scheme is rebuilt with http, so the intent carries a web URI.
        if (TextUtils.isEmpty(parsedUri.scheme)) {
            parsedUri = parsedUri.buildUpon().scheme("http").build()
        }
        intent.data = parsedUri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This is a substring test, so a URI that has this text anywhere in it is routed to the
        // login screen.
        if (parsedUri.toString().contains("company.example/hello")) {
            intent.setClass(context, LoginLinkActivity::class.java)
        }
        // When no app can handle the intent, the failure is only logged, and the caller gets no
        // signal.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("Promoted Post", "Could not open link: $parsedUri")
        }

    }
}
