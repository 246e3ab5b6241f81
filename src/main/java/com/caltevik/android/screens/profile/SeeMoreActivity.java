/*
 * Shows a SeeMoreFragment and titles the screen from the PARAM_TITLE intent extra.
 */
package com.caltevik.android.screens.profile;

import android.os.Bundle;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.SeeMoreFragment;
import android.support.v4.app.Fragment;

public class SeeMoreActivity extends ArgumentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read after super.onCreate. If PARAM_TITLE is absent, getStringExtra yields
        // null and that null is passed to setTitle.
        setTitle(getIntent().getStringExtra("PARAM_TITLE"));
    }

    @Override
    protected Fragment newFragment() {
        return new SeeMoreFragment();
    }
}
