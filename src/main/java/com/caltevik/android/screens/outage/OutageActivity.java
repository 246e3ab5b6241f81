package com.caltevik.android.screens.outage;

import com.caltevik.android.screens.WebActivity;

import unnamed.OutageFragment;
import unnamed.dh;

/**
 * WebActivity subclass whose main fragment is always a new OutageFragment.
 */
public class OutageActivity extends WebActivity {
    @Override
    protected dh createMainFragment() {
        return new OutageFragment();
    }
}
