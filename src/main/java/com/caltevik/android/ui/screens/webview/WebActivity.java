/*
 * Base activity whose main content is a WebPageFragment. The window title comes from PARAM_TITLE.
 * Back is blocked with a top toast while the fragment reports a back message.
 */
package com.caltevik.android.ui.screens.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ContentFragment;
import unnamed.MessageHelper;
import unnamed.WebPageFragment;

public class WebActivity extends ArgumentsActivity {

    @Override
    public ContentFragment getMainFragment() {
        return this.getWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setTitle(this.getTitleExtra());
    }

    private String getTitleExtra() {
        String title = this.getIntent().getStringExtra("PARAM_TITLE");
        // A missing title becomes an empty string, so setTitle never receives null.
        return title == null ? "" : title;
    }

    @Override
    public ContentFragment createFragment() {
        return new WebPageFragment();
    }

    public WebPageFragment getWebFragment() {
        // The cast requires every subclass's createFragment to return a WebPageFragment or a
        // subtype. Anything else throws ClassCastException here.
        return (WebPageFragment) super.getMainFragment();
    }

    @Override
    public void onBackPressed() {
        String backMessage = this.getWebFragment().getBackMessage();
        // A null or empty message allows normal back. Otherwise the message is shown and the
        // activity stays open.
        if (TextUtils.isEmpty(backMessage)) {
            super.onBackPressed();
        } else {
            MessageHelper.INSTANCE.showTopToast(this, backMessage, 0);
        }
    }
}
