package com.caltevik.android.ui.screens.outage;

import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.PolicyWebFragment;
import unnamed.kl;

public class OutageActivity extends WebActivity {

    @Override
    public kl createWebFragment() {
        return new PolicyWebFragment();
    }
}
