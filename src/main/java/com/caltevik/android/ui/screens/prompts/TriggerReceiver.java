/*
 * On each broadcast it builds a PrefsHelper on the given context and raises one stored counter by
 * one. The ACTION_APP_LAUNCH action raises the app-launch count, and any other action, including a
 * null one, raises the event count.
 */
package com.caltevik.android.ui.screens.prompts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.PrefsHelper;

/**
 * Receiver for incrementing trigger counters
 */
public class TriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PrefsHelper prefsHelper = new PrefsHelper(context);

        if (TextUtils.equals(intent.getAction(), "ACTION_APP_LAUNCH")) {
            prefsHelper.setAppLaunchCount(prefsHelper.getAppLaunchCount() + 1);
        }
        else {
            prefsHelper.setEventCount(prefsHelper.getEventCount() + 1);
        }
    }
}
