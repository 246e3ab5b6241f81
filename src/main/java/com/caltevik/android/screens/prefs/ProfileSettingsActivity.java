package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ProfileSettingsFragment;
import unnamed.dh;

/**
 * Screen whose content is a ProfileSettingsFragment, returned fresh by newFragment.
 */
public class ProfileSettingsActivity extends ArgumentsActivity {

    @Override
    protected dh newFragment() {
        return new ProfileSettingsFragment();
    }
}
