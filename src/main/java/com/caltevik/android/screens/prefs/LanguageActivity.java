/*
 * An ArgumentsActivity whose newFragment override returns a new LanguageFragment as the screen's
 * fragment.
 */
package com.caltevik.android.screens.prefs;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.LanguageFragment;
import android.support.v4.app.Fragment;

public class LanguageActivity extends ArgumentsActivity {

    @Override
    protected Fragment newFragment() {
        return new LanguageFragment();
    }
}
