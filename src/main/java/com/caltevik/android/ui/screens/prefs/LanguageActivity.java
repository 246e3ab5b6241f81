package com.caltevik.android.ui.screens.prefs;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.LanguageSettingsFragment;
import unnamed.kl;

public class LanguageActivity extends ArgumentsActivity {

    @Override
    public kl createFragment() {
        return new LanguageSettingsFragment();
    }
}
