/*
 * Routes an incoming push intent: only intents whose resolved type is "gcm" continue. For those it
 * builds a notification and either hands it, with the original extras, to NotificationService or
 * shows it directly under a tag read from the intent. It then reads an optional unread-activity
 * count. If that count is valid and a user is logged in, it stores the count on the current user
 * and broadcasts a profile-updated action. A new-notification broadcast is sent for every gcm
 * intent, whether or not a notification was built.
 */
package com.caltevik.android.model.pushnotifications;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.caltevik.android.api.content.CurrentUser;

import unnamed.GcmTypeResolver;
import unnamed.NotificationServiceStarter;
import unnamed.NotificationUtils;
import unnamed.SessionManager;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String resolvedType = GcmTypeResolver.from(context).resolve(intent);
        // Any other resolved type, including null, stops here, so none of the broadcasts below are
        // sent.
        if (!"gcm".equals(resolvedType)) {
            return;
        }
        Notification notification = NotificationUtils.buildNotification(context, intent);
        // With no notification built, nothing is shown, but the count update and broadcasts below
        // still run.
        if (notification != null) {
            if (NotificationUtils.needsService(intent)) {
                Intent showNotificationIntent = new Intent(context, NotificationService.class);
                // The service receives the push's own extras plus the built notification under
                // "notification".
                showNotificationIntent.putExtras(intent);
                showNotificationIntent.putExtra("notification", notification);
                NotificationServiceStarter.start(context, showNotificationIntent);
            } else {
                NotificationUtils.show(context, NotificationUtils.getTag(intent), notification);
            }
        }

        String unreadActivityCountString = intent.getStringExtra("unreadActivityCount");
        // -1 means no count. A missing, empty or unparseable value stays below zero and skips the
        // update below; for example "3" gives 3, while "abc" is logged and stays -1.
        int unreadActivityCount = -1;
        if (!TextUtils.isEmpty(unreadActivityCountString)) {
            try {
                unreadActivityCount = Integer.parseInt(unreadActivityCountString);
            } catch (Exception e) {
                Log.d("GCMBroadcastReceiver", "Can't parse nt. Treating notification as legacy.");
            }
        }
        //For legacy notifications unreadActivityCount field is missing
        if (unreadActivityCount >= 0 && SessionManager.getInstance().isLoggedIn()) {
            CurrentUser currentUser = SessionManager.getInstance().getCurrentUser();
            // A logged-in session without a current user object skips both the count and the
            // profile broadcast.
            if (currentUser != null) {
                currentUser.setUnreadActivityCount(unreadActivityCount);
                Intent profileUpdatedIntent = new Intent("ACTION_PROFILE_UPDATED");
                context.sendBroadcast(profileUpdatedIntent);
            }
        }

        Intent newNotificationIntent = new Intent("ACTION_NEW_NOTIFICATION");
        context.sendBroadcast(newNotificationIntent);
    }
}
