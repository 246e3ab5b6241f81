/*
 * Shows a SeeMoreFragment and titles the screen from the PARAM_TITLE intent extra; the title is
 * applied only after super.onCreate has run the base activity setup.
 */
package com.caltevik.android.ui.screens.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.SeeMoreFragment;

public class SeeMoreActivity extends ArgumentsActivity {
    @Override
    public Fragment createFragment() {
        return new SeeMoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("PARAM_TITLE"));
    }
}
