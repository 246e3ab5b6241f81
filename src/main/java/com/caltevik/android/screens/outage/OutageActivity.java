/*
 * A WebActivity whose createMainFragment override returns a new OutageFragment as the screen's
 * main fragment.
 */
package com.caltevik.android.screens.outage;

import com.caltevik.android.screens.WebActivity;

import unnamed.OutageFragment;
import android.support.v4.app.Fragment;

public class OutageActivity extends WebActivity {
    @Override
    protected Fragment createMainFragment() {
        return new OutageFragment();
    }
}
