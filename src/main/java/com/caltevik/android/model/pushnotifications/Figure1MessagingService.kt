/*
 * Receives Firebase messages and token refreshes. A token refresh sets a "token changed"
 * preference and hands the refresh to Iterable. For each message, the data map becomes a
 * notification. Image notifications are passed with all of their data to NotificationService,
 * started as a foreground service; other notifications are shown directly. The message's
 * unread-activity count is then written to the profile user and announced by broadcast and to
 * observers. Every message ends with a new-notification broadcast.
 */
package com.caltevik.android.model.pushnotifications

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.iterable.iterableapi.IterableFirebaseMessagingService
import unnamed.ColorResolver
import unnamed.NotificationHelper
import unnamed.PrefsHelper
import unnamed.ProfileManager

class Figure1MessagingService : FirebaseMessagingService() {

    private val TAG = "FCMMessagingService"
    private val unreadCountKey = "unreadActivityCount"
    private lateinit var prefsHelper: PrefsHelper

    companion object {
        /**
         * Exposed to Java as a plain static field, and it is a var, so other code can reassign the
         * action name.
         */
        @JvmField
        var newNotificationAction = "ACTION_NEW_NOTIFICATION"
    }

    override fun onCreate() {
        super.onCreate()

        prefsHelper = PrefsHelper(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        prefsHelper.setPushTokenChanged(true)
        IterableFirebaseMessagingService.handleTokenRefresh()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val data = message.data
        // When no notification can be built, nothing is shown, but the unread count and broadcasts
        // below still run.
        NotificationHelper.createNotification(this, data)?.let { notification ->
            if (NotificationHelper.shouldShowImage(data)) {
                val service = Intent(this, NotificationService::class.java)
                // Copies every data entry as a string extra so the service sees the same payload,
                // plus the built notification.
                data.forEach {
                    service.putExtra(it.key, it.value)
                }
                service.putExtra("notification", notification)
                ColorResolver.startForegroundService(this, service)
            } else {
                NotificationHelper.showNotification(this, NotificationHelper.getLinkFromData(data), notification)
            }
        }

        // A message without this key is treated as "0", so it sets the user's unread count to
        // zero.
        val unreadCountStr = data[unreadCountKey] ?: "0"
        // -1 means "no usable count"; it stays -1 for an empty or unparseable value, for example
        // "abc", and the profile update is skipped.
        var unreadActivityCount = -1
        if (!TextUtils.isEmpty(unreadCountStr)) {
            try {
                unreadActivityCount = Integer.parseInt(unreadCountStr)
            } catch (e: Exception) {
                Log.d(TAG, "Can't parse nt. Treating notification as legacy.")
            }
        }

        // The profile is only touched once ProfileManager reports it is initialized.
        if (unreadActivityCount >= 0 && ProfileManager.isInitialized()) {
            val user = ProfileManager.getInstance().user
            user.unreadActivityCount = unreadActivityCount

            sendBroadcast(Intent("ACTION_PROFILE_UPDATED"))

            ProfileManager.getInstance().notifyObservers()
        }

        sendBroadcast(Intent().setAction(newNotificationAction))
    }
}
