package com.caltevik.android.ui.screens.profile;

import android.os.Bundle;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.SeeMoreFragment;
import unnamed.kl;

public class SeeMoreActivity extends ArgumentsActivity {
    @Override
    public kl createFragment() {
        return new SeeMoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title comes from PARAM_TITLE and is set after super.onCreate; a missing extra gives a
        // null title.
        setTitle(getIntent().getStringExtra("PARAM_TITLE"));
    }
}
