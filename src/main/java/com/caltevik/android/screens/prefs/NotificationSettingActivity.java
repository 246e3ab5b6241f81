package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.NotificationSettingFragment;
import unnamed.dh;

/**
 * Screen whose content is a NotificationSettingFragment, returned fresh by newFragment.
 */
public class NotificationSettingActivity extends ArgumentsActivity {

    @Override
    protected dh newFragment() {
        return new NotificationSettingFragment();
    }
}
