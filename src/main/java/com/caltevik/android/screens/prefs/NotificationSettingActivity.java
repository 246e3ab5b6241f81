/*
 * An ArgumentsActivity whose newFragment override returns a new NotificationSettingFragment as the
 * screen's fragment.
 */
package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.NotificationSettingFragment;
import android.support.v4.app.Fragment;

public class NotificationSettingActivity extends ArgumentsActivity {

    @Override
    protected Fragment newFragment() {
        return new NotificationSettingFragment();
    }
}
