package com.caltevik.android.screens.share;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.caltevik.android.screens.BaseActivity;

import unnamed.FragmentTransaction;
import unnamed.PageColleaguesFragment;

public class PageColleaguesActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored "main" fragment is reused, so a second one is never stacked on a
        // configuration change.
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
        final PageColleaguesFragment fragment = new PageColleaguesFragment();
        final Bundle extras = getIntent().getExtras();
        // Without intent extras the fragment has no arguments; with them it gets a separate copied
        // Bundle.
        if (extras != null) fragment.setArguments(new Bundle(extras));
        return fragment;
    }

}
