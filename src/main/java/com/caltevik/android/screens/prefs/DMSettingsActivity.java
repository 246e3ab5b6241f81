package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.DMSettingsFragment;
import unnamed.dh;

/**
 * Screen whose content is a DMSettingsFragment, returned fresh by newFragment.
 */
public class DMSettingsActivity extends ArgumentsActivity {

    @Override
    protected dh newFragment() {
        return new DMSettingsFragment();
    }
}
