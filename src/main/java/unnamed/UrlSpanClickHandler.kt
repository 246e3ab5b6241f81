/*
 * Handles clicks on URI spans. When blocking is off, it sends URIs with the API scheme to
 * DeepLinkRouter and starts an ACTION_VIEW activity for all others. When blocking is on, it passes
 * the URL string to the subclass's handleUrl.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.Log

abstract class UrlSpanClickHandler(private val blockUrls: Boolean) : UriClickListener {

    override fun onUriClick(holder: ItemHolder, uri: Uri) {
        val context = holder.context
        if (!blockUrls) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (ApiEndpoints(holder.context).hasApiScheme(uri)) {
                DeepLinkRouter().route(context, intent)
            } else {
                // EXTRA_APPLICATION_ID tells the browser which app sent the link, so it can reuse
                // one window for that app. A missing handler is logged, not rethrown.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.w("url span", "Activity was not found for intent, $intent")
                }
            }
        } else {
            handleUrl(uri.toString())
        }
    }

    abstract fun handleUrl(url: String)
}
