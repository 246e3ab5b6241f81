/*
 * Hosts a single main fragment, tagged "main", in R.id.root inside the layout returned by
 * getContentLayoutId; subclasses create it in createMainFragment and may override the layout.
 */
package com.caltevik.android.screens;

import android.os.Bundle;

import com.caltevik.android.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        // After a configuration change the fragment manager restores the tagged fragment, so a new
        // one is created only when none exists; a null result leaves the container empty.
        if (getMainFragment() == null) {
            Fragment fragment = createMainFragment();
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.root, fragment, "main");
                transaction.commit();
            }
        }
    }

    public int getContentLayoutId() {
        return R.layout.activity_fragment;
    }

    public abstract Fragment createMainFragment();

    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("main");
    }
}
