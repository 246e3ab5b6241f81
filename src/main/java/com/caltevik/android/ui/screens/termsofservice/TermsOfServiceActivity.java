package com.caltevik.android.ui.screens.termsofservice;

import android.os.Bundle;

import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.ContentFragment;
import unnamed.TermsOfServiceFragment;

/**
 * Shows the terms of service to read, with nothing to accept.
 */
public class TermsOfServiceActivity extends WebActivity {

    @Override
    public ContentFragment createFragment() {
        TermsOfServiceFragment fragment = new TermsOfServiceFragment();
        // The page loads only when the fragment has arguments; the extras, if any, come along.
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        return fragment;
    }
}
