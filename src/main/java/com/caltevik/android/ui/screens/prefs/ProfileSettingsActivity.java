/*
 * Activity whose createFragment override supplies a new ProfileSettingsFragment on each call, with
 * no other behavior of its own.
 */
package com.caltevik.android.ui.screens.prefs;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ProfileSettingsFragment;

public class ProfileSettingsActivity extends ArgumentsActivity {
    @Override
    public BaseFragment createFragment() {
        return new ProfileSettingsFragment();
    }
}
