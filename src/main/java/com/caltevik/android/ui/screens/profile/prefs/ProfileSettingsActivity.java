/*
 * Hosts ProfileSettingsFragment by returning a new instance from the ArgumentsActivity
 * createFragment hook, and adds no other behavior.
 */
package com.caltevik.android.ui.screens.profile.prefs;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ProfileSettingsFragment;

public class ProfileSettingsActivity extends ArgumentsActivity {

    @Override
    public Fragment createFragment() {
        return new ProfileSettingsFragment();
    }
}
