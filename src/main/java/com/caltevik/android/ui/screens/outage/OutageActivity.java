/*
 * Reuses WebActivity unchanged, except that its createFragment hook returns a new
 * PolicyWebFragment.
 */
package com.caltevik.android.ui.screens.outage;

import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.ContentFragment;
import unnamed.PolicyWebFragment;

public class OutageActivity extends WebActivity {

    @Override
    public ContentFragment createFragment() {
        return new PolicyWebFragment();
    }
}
