/*
 * Creates a ShareContentFragment once, under the tag "main", in the activity's content area, and
 * hands it a copy of the intent extras as arguments. An existing tagged fragment is reused
 * instead.
 */
package com.caltevik.android.screens.share;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import unnamed.ShareContentFragment;

public class PageColleaguesActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findMainFragment() == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, createMainFragment(), "main");
            transaction.commit();
        }
    }

    public Fragment findMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("main");
    }

    protected Fragment createMainFragment() {
        final ShareContentFragment fragment = new ShareContentFragment();
        final Bundle extras = getIntent().getExtras();
        // The extras go into a new Bundle, so the fragment's arguments are a separate bundle from
        // the intent's. With no extras, no arguments are set at all.
        if (extras != null) fragment.setArguments(new Bundle(extras));
        return fragment;
    }

}
