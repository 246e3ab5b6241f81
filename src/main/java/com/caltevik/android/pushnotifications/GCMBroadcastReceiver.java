/*
 * Handles incoming Google Cloud Messaging broadcasts of message type "gcm" and ignores all other
 * types. The whole payload is forwarded to NotificationService, which builds the visible
 * notification. When the payload carries an unread count and a user is logged in, the count is
 * written onto the current user and ACTION_PROFILE_UPDATED is broadcast. ACTION_NEW_NOTIFICATION
 * is then broadcast for every gcm message.
 */
package com.caltevik.android.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.caltevik.android.api.content.CurrentUser;

import unnamed.GoogleCloudMessaging;
import unnamed.UserSession;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("gcm".equals(GoogleCloudMessaging.getInstance(context).getMessageType(intent))) {
            Intent serviceIntent = new Intent(context, NotificationService.class);
            serviceIntent.putExtras(intent);
            context.startService(serviceIntent);

            // -1 means no count was given, and it stays -1 when the extra is missing, empty or not
            // an integer, so the user is left untouched; for example "3" sets the count to 3,
            // while "abc" changes nothing.
            int unreadActivityCount = -1;
            final String unreadActivityCountAsString = intent.getStringExtra("unreadActivityCount");
            if (!TextUtils.isEmpty(unreadActivityCountAsString)) {
                try {
                    unreadActivityCount = Integer.parseInt(unreadActivityCountAsString);
                } catch (Exception e) {
                    Log.d("GCMBroadcastReceiver", "Can't parse nt. Treating notification as legacy.");
                }
            }
            if (unreadActivityCount >= 0 && UserSession.isLoggedIn()) {
                CurrentUser currentUser = UserSession.getInstance(context).getCurrentUser();
                if (currentUser != null) {
                    currentUser.unreadActivityCount = unreadActivityCount;
                    // This is sent only after the count was written onto a live user object.
                    context.sendBroadcast(new Intent("ACTION_PROFILE_UPDATED"));
                }
            }
            context.sendBroadcast(new Intent("ACTION_NEW_NOTIFICATION"));
        }
    }

}
