/*
 * An ArgumentsActivity whose newFragment override returns a new DMSettingsFragment as the screen's
 * fragment.
 */
package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.DMSettingsFragment;
import android.support.v4.app.Fragment;

public class DMSettingsActivity extends ArgumentsActivity {

    @Override
    protected Fragment newFragment() {
        return new DMSettingsFragment();
    }
}
