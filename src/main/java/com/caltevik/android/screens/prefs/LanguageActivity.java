package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.LanguageFragment;
import unnamed.dh;

/**
 * Screen whose content is a LanguageFragment, returned fresh by newFragment.
 */
public class LanguageActivity extends ArgumentsActivity {

    @Override
    protected dh newFragment() {
        return new LanguageFragment();
    }
}
