/*
 * Web screen whose fragment is the WebFragment from instantiateFragment, titled by the PARAM_TITLE
 * extra or by an empty title when that extra is absent. Back is checked against the fragment
 * first: a non-empty message is shown as a toast and the activity stays.
 */
package com.caltevik.android.screens;

import android.os.Bundle;
import android.text.TextUtils;

import unnamed.Toaster;
import android.support.v4.app.Fragment;
import unnamed.WebFragment;

public class WebActivity extends ArgumentsActivity {
    @Override
    public Fragment getFragment() {
        return getWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleExtra());
    }

    private String getTitleExtra() {
        String title = getIntent().getStringExtra("PARAM_TITLE");
        return title == null ? "" : title;
    }

    @Override
    protected Fragment instantiateFragment() {
        return new WebFragment();
    }

    public WebFragment getWebFragment() {
        return (WebFragment) super.getFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment may block going back and supply a message instead
        String historyPeek = getWebFragment().getBackPressedMessage();
        // TextUtils.isEmpty treats null and an empty string alike, so either one lets the activity
        // handle back as usual.
        if (TextUtils.isEmpty(historyPeek)) {
            super.onBackPressed();
        } else {
            Toaster.show(this, historyPeek, 0);
        }
    }
}
