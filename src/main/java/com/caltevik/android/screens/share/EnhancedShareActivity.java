/*
 * Shows one ShareContentFragment in the activity's content area and gives it a copy of the launch
 * intent's extras as its arguments. The fragment is looked up by the tag "main" and is created
 * only when it is absent.
 */
package com.caltevik.android.screens.share;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import unnamed.ShareContentFragment;

public class EnhancedShareActivity extends BaseActivity {


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the tagged fragment itself, so adding
        // another one here would duplicate it.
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
        if (extras != null) fragment.setArguments(new Bundle(extras));
        return fragment;
    }

}
