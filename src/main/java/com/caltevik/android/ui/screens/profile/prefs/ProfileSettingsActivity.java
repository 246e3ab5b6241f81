package com.caltevik.android.ui.screens.profile.prefs;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ProfileSettingsFragment;
import unnamed.kl;

public class ProfileSettingsActivity extends ArgumentsActivity {

    @Override
    public kl createFragment() {
        // Each call returns a new ProfileSettingsFragment.
        return new ProfileSettingsFragment();
    }
}
