package com.caltevik.android.ui.screens.outage;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.PolicyWebFragment;

public class OutageActivity extends WebActivity {

    @Override
    public Fragment createWebFragment() {
        return new PolicyWebFragment();
    }
}
