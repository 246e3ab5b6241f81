/*
 * Turns push payloads, given either as a data map or as Intent extras, into notifications on the
 * notifications channel, keeping one of them on screen at a time. The two private builders run the
 * same steps: parse the nt type, pick a target Intent from the link or through DeepLinkRouter, and
 * return null when there is no target. They also return null while inForeground is set, unless the
 * type is the direct-message one. createNotification and createBigPictureNotification add a style
 * to those builders. showNotification creates the channel if needed and posts the result,
 * cancelling the previous notification when the id changes. All state lives in this object and is
 * shared across the process.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.RecentActivity
import com.google.gson.reflect.TypeToken

object NotificationHelper {

    /**
     * Id of the notification most recently posted by showNotification; 0 means none has been
     * posted yet.
     */
    private var lastNotificationId = 0
    /**
     * Read by both builders. While it is true, only the direct-message type gets a notification.
     */
    var inForeground = false
    /**
     * A link in this set yields no target intent, which makes the builders return null.
     */
    private val ignoredLinks = HashSet<String>()

    /**
     * Requires displayImage to parse to exactly 1 and a contentID key to be present. "1" gives
     * true, and a missing flag defaults to "0". "2" gives false, and so does "yes", after the
     * parse failure is logged.
     */
    fun shouldShowImage(data: Map<String, String>): Boolean {
        val displayImage = data["displayImage"] ?: "0"

        var displayImageValue: Boolean
        try {
            displayImageValue = Integer.parseInt(displayImage) == 1
        } catch (e: Exception) {
            Log.d("NotificationHelper", "Can't parse display image flag")
            displayImageValue = false
        }

        return displayImageValue && data.containsKey("contentID")
    }

    //Extract link from an intent
    fun getLinkExtra(intent: Intent) : String? {
        return intent.getStringExtra("link")
    }

    //Extract link from notification data
    fun getLinkFromData(data: Map<String, String>) : String? {
        return data["link"]
    }

    private fun buildNotificationFromIntent(context: Context, intent: Intent): NotificationCompat.Builder? {
        // nt falls back to 0 when the extra is missing or not a number.
        val ntString = intent.getStringExtra("nt")

        var nt: Int
        try {
            nt = Integer.parseInt(ntString)
        } catch (e: Exception) {
            Log.d("NotificationHelper", "Can't parse nt. Treating notification as legacy.")
            nt = 0
        }

        val link = NotificationHelper.getLinkExtra(intent)

        // The ga extra is JSON text, decoded into a string map and passed to whichever
        // DeepLinkRouter call builds the target.
        val googleAnalyticsParameters = intent.getStringExtra("ga")
        val googleAnalyticArgs = GsonProvider.gson.fromJson<Map<String, String>>(googleAnalyticsParameters, object : TypeToken<Map<String, String>>() {

        }.type)

        // A link takes precedence over nt-based routing. contentID, commentID and username are
        // read only when there is no link.
        val notificationIntent: Intent?
        if (link != null) {
            if(ignoredLinks.contains(link)) {
                notificationIntent = null
            }
            else {
                notificationIntent = DeepLinkRouter.buildViewIntent(context, link, googleAnalyticArgs)
            }
        } else {
            notificationIntent = DeepLinkRouter.buildNotificationIntent(context, nt,
                    intent.getStringExtra("contentID"),
                    0, intent.getStringExtra("commentID"),
                    null, intent.getStringExtra("username"),
                    googleAnalyticArgs)
        }

        // Notification type 31 is shown even while the app is in the foreground
        if (notificationIntent != null && (!inForeground || nt == RecentActivity.NOTE_TYPE_DM)) {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent that
            // matches this intent. An older notification whose intent matches therefore stops
            // opening anything when tapped.
            val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            val alertText = intent.getStringExtra("alert")

            val builder = NotificationCompat.Builder(context, "notifications").setSmallIcon(R.drawable.f1_notification_icon)
            // Ticker and content text both use the alert extra, and the lights are red, 500 ms on
            // and 2000 ms off. On Android 8.0 and later, the channel's settings govern lights and
            // sound instead of these builder values.
            builder
                    .setTicker(alertText)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(alertText)
                    .setLights(Color.RED, 500, 2000)
                    .setColor(ContextCompat.getColor(context, R.color.theme_primary))

            val sound = intent.getStringExtra("sound")
            if (!TextUtils.isEmpty(sound)) {
                // Builds an android.resource URI with the package name as host and /raw/ plus the
                // sound name as path, so the name must match a raw resource in this package.
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/raw/" + sound))
            }

            return builder
        }

        return null
    }

    /**
     * Same flow as buildNotificationFromIntent, but reads the map. A missing nt becomes "0" before
     * parsing, and a missing key reads as null.
     */
    private fun buildNotificationFromData(context: Context, data: Map<String, String>): NotificationCompat.Builder? {
        val ntString = data["nt"] ?: "0"

        var nt: Int
        try {
            nt = Integer.parseInt(ntString)
        } catch (e: Exception) {
            Log.d("NotificationHelper", "Can't parse nt. Treating notification as legacy.")
            nt = 0
        }

        val link = NotificationHelper.getLinkFromData(data)

        val googleAnalyticsParameters = data["ga"]
        val googleAnalyticArgs = GsonProvider.gson.fromJson<Map<String, String>>(googleAnalyticsParameters, object : TypeToken<Map<String, String>>() {

        }.type)

        val notificationIntent: Intent?
        if (link != null) {
            if(ignoredLinks.contains(link)) {
                notificationIntent = null
            }
            else {
                notificationIntent = DeepLinkRouter.buildViewIntent(context, link, googleAnalyticArgs)
            }
        } else {
            notificationIntent = DeepLinkRouter.buildNotificationIntent(context, nt,
                    data["contentID"],
                    0, data["commentID"],
                    null, data["username"],
                    googleAnalyticArgs)
        }

        // Notification type 31 is shown even while the app is in the foreground
        if (notificationIntent != null && (!inForeground || nt == RecentActivity.NOTE_TYPE_DM)) {
            val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            val alertText = data["alert"]

            val builder = NotificationCompat.Builder(context, "notifications").setSmallIcon(R.drawable.f1_notification_icon)
            builder
                    .setTicker(alertText)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(alertText)
                    .setLights(Color.RED, 500, 2000)
                    .setColor(ContextCompat.getColor(context, R.color.theme_primary))

            val sound = data["sound"]
            if (!TextUtils.isEmpty(sound)) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/raw/" + sound))
            }

            return builder
        }

        return null
    }

    /**
     * Data-map path: wraps the shared builder in BigTextStyle so the full alert shows when
     * expanded. Returns null whenever the builder does.
     */
    fun createNotification(context: Context, data: Map<String, String>): Notification? {
        val builder = NotificationHelper.buildNotificationFromData(context, data)
        val alert = data["alert"]

        if (builder != null) {
            builder
                    .setStyle(NotificationCompat.BigTextStyle()
                            .setBigContentTitle(context.getString(R.string.app_name))
                            .bigText(alert))
        }

        return builder?.build()
    }

    /**
     * Intent path: follows the same null rule, with the bitmap as the expanded picture and the
     * alert as its summary.
     */
    fun createBigPictureNotification(context: Context, intent: Intent, bitmap: Bitmap): Notification? {
        val builder = NotificationHelper.buildNotificationFromIntent(context, intent)
        val alertText = intent.getStringExtra("alert")

        if (builder != null) {
            builder
                    .setStyle(NotificationCompat.BigPictureStyle()
                            .setBigContentTitle(context.getString(R.string.app_name))
                            .setSummaryText(alertText)
                            .bigPicture(bitmap))
        }

        return builder?.build()
    }

    /**
     * Shows indeterminate progress, with no alert text and no content intent. It is built directly
     * on the channel id, so it skips the foreground and link checks and is never null.
     */
    fun createPlaceholderNotification(context: Context): Notification {
        return NotificationCompat.Builder(context, "notifications")
                .setSmallIcon(R.drawable.f1_notification_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.push_notification_loading))
                .setColor(ContextCompat.getColor(context, R.color.theme_primary))
                .setProgress(0, 0, true)
                .build()
    }

    fun showNotification(context: Context, contentID: String?, note: Notification) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. The notifications channel is created on the first post
        // that finds it missing, before notify uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel("notifications") == null) {
                val channel = NotificationChannel("notifications",
                        "Miscellaneous",
                        NotificationManager.IMPORTANCE_DEFAULT)

                manager.createNotificationChannel(channel)
            }
        }

        // The same contentID gives the same id, so a newer notification replaces the old one in
        // place. A new id cancels the previous notification first. For example, posts for A then B
        // leave only B showing, while A then A updates A.
        val notificationId = getNotificationId(contentID)
        if (lastNotificationId != notificationId && lastNotificationId != 0) {
            manager.cancel(lastNotificationId)
        }

        lastNotificationId = notificationId
        manager.notify(notificationId, note)
    }

    private fun getNotificationId(contentID: String?): Int {
        // A null or blank contentID maps to 1; any other uses String.hashCode, so ids with equal
        // hash codes share a slot.
        return if (contentID == null || contentID.isBlank()) 1 else contentID.hashCode()
    }

    /**
     * Removes only the notification recorded in lastNotificationId.
     */
    fun cancelNotification(context: Context) {
        if (lastNotificationId != 0) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(lastNotificationId)
        }
    }

}
