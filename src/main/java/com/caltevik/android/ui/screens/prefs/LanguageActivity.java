/*
 * Hosts LanguageSettingsFragment by returning a new instance from the ArgumentsActivity
 * createFragment hook, and adds no other behavior.
 */
package com.caltevik.android.ui.screens.prefs;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.LanguageSettingsFragment;

public class LanguageActivity extends ArgumentsActivity {

    @Override
    public Fragment createFragment() {
        return new LanguageSettingsFragment();
    }
}
