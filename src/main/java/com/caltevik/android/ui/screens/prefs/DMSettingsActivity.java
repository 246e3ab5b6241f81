/*
 * Activity whose createFragment override supplies a new DMSettingsFragment on each call, with no
 * other behavior of its own.
 */
package com.caltevik.android.ui.screens.prefs;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.DMSettingsFragment;

public class DMSettingsActivity extends ArgumentsActivity {
    @Override public BaseFragment createFragment() {
        return new DMSettingsFragment();
    }
}
