/*
 * Counts broadcasts in shared preferences: an ACTION_APP_LAUNCH intent adds one to the launch
 * count, and any other action, including a missing one, adds one to the action count.
 */
package com.caltevik.android.prompts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.Preferences;

public class TriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Preferences preferences = Preferences.getInstance(context);
        if (TextUtils.equals(intent.getAction(), "ACTION_APP_LAUNCH")) {
            preferences.setLaunchCount(preferences.getLaunchCount() + 1);
        } else {
            preferences.setActionCount(preferences.getActionCount() + 1);
        }
    }
}
