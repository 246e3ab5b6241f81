/*
 * Builds an ACTION_VIEW intent for this URI and, when the package manager resolves a default
 * activity for a plain http link, restricts the intent to that activity's package.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

fun Uri.getIntentToViewInDefaultBrowser(packageManager: PackageManager): Intent {
    return Intent(Intent.ACTION_VIEW, this)
        .also {
            val defaultBrowserPackage = getDefaultBrowserPackage(packageManager)
            if (defaultBrowserPackage != null) {
                it.setPackage(defaultBrowserPackage)
            }
        }
}

private fun getDefaultBrowserPackage(pm: PackageManager): String? {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.casefeed.example"))
    // Only activities in the default category count, and the first one is taken; if none resolves,
    // the intent stays open to any handler.
    val resolveInfo = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY).firstOrNull()
    return resolveInfo?.activityInfo?.packageName
}
