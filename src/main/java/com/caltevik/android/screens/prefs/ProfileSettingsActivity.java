/*
 * An ArgumentsActivity whose newFragment override returns a new ProfileSettingsFragment as the
 * screen's fragment.
 */
package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ProfileSettingsFragment;
import android.support.v4.app.Fragment;

public class ProfileSettingsActivity extends ArgumentsActivity {

    @Override
    protected Fragment newFragment() {
        return new ProfileSettingsFragment();
    }
}
