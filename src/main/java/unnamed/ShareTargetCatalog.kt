/*
 * Queries the package manager for share targets grouped by channel: email, SMS, a fixed Facebook
 * option, three text-share groups filtered by package or activity name, and all remaining text
 * handlers. Each group is built lazily on first access and then cached, and each option receives
 * the constructor's selection callback. collectTargets does the querying and keeps matches in
 * query order up to a limit.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

class ShareTargetCatalog(private val pm: PackageManager, private val onItemSelected: ((ShareOption) -> Unit)?) {

    private fun buildTextShareIntent(defaultText: String): Intent {
        return Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, defaultText)
    }

    /**
     * Matches targets that have their own groups, so otherOptions leaves them out.
     */
    private fun matchesSpecialTarget(resolution: ResolveInfo): Boolean {
        return resolution.activityInfo.packageName.startsWith("com.facebook")
                || resolution.activityInfo.packageName.startsWith("com.twitter.android")
                || resolution.activityInfo.packageName.startsWith("com.whatsapp")
                || resolution.activityInfo.name.contains("SendTextToClipboardActivity")
    }

    private fun collectTargets(tag: String, intent: Intent, filter: ((ResolveInfo) -> Boolean)?, limit: Int, onSelected: ((ShareOption) -> Unit)?): List<ResolvedShareOption> {
        val result = ArrayList<ResolvedShareOption>()
        val apps = pm.queryIntentActivities(intent, 0)

        // count tracks kept matches and index tracks scanned results. With limit 1 the loop stops
        // after the first match; with limit 0 it scans every result.
        var count = 0
        var index = 0

        // A limit of 0 means no limit
        while ((count < limit || limit == 0) && index < apps.count()) {
            val resolution = apps[index++]
            if (filter == null || filter(resolution)) {
                // All options from one call share the same intent object; ResolvedShareOption
                // clones it before launching.
                val option = ResolvedShareOption(tag, intent, resolution)
                option.setOnSelected(onSelected)
                result.add(option)

                ++count
            }
        }

        return result
    }

    val emailOptions: List<ResolvedShareOption> by lazy {
        val intent = Intent().setAction(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, "subject")
                .putExtra(Intent.EXTRA_TEXT, "body")

        // Limit 0 keeps every mail handler found.
        return@lazy collectTargets("email", intent, null, 0, onItemSelected)
    }

    val SMSOptions: List<ResolvedShareOption> by lazy {
        // Uses ACTION_SENDTO from KitKat on and ACTION_VIEW before it. Only the first SMS handler
        // found is kept.
        val intent = Intent()
                .setAction(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) Intent.ACTION_SENDTO else Intent.ACTION_VIEW)
                .setData(Uri.parse("sms:"))
                .putExtra("sms_body", "sms content")

        return@lazy collectTargets("sms", intent, null, 1, onItemSelected)
    }

    /**
     * Not resolved through the package manager, and its link must still be set before launch.
     */
    val facebookOptions: List<FacebookShareOption> by lazy {
        return@lazy listOf(FacebookShareOption().apply {
            setOnSelected(onItemSelected)
        })
    }

    val twitterOptions: List<ResolvedShareOption> by lazy {
        val shareIntent = buildTextShareIntent("twitter")
        return@lazy collectTargets("twitter", shareIntent, { it.activityInfo.packageName.startsWith("com.twitter.android") }, 1, onItemSelected)
    }

    val whatsAppOptions: List<ResolvedShareOption> by lazy {
        val shareIntent = buildTextShareIntent("whatsApp")
        return@lazy collectTargets("whatsapp", shareIntent, { it.activityInfo.packageName.startsWith("com.whatsapp") }, 1, onItemSelected)
    }

    val copyOptions: List<ResolvedShareOption> by lazy {
        val shareIntent = buildTextShareIntent("clipboard")
        return@lazy collectTargets("copy", shareIntent, { it.activityInfo.name.contains("SendTextToClipboardActivity") }, 1, onItemSelected)
    }

    val otherOptions: List<ResolvedShareOption> by lazy {
        val shareIntent = buildTextShareIntent("hello")
        // Limit 0 keeps every text handler that matchesSpecialTarget rejects.
        return@lazy collectTargets("other", shareIntent, { !matchesSpecialTarget(it) }, 0, onItemSelected)
    }
}
