package com.caltevik.android.ui.infrastructure.activity;

import android.os.Bundle;

import unnamed.ContentFragment;
import unnamed.FragmentTransaction;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // After recreation the fragment manager restores the "main" fragment itself, so a new one
        // is added only when none exists.
        if (getMainFragment() == null) {
            ContentFragment mainFragment = createMainFragment();
            if (mainFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().a();
                transaction.b(2131231424, mainFragment, "main");
                transaction.c();
            }
        }
    }

    public ContentFragment getMainFragment() {
        return getSupportFragmentManager().a("main");
    }

    /**
     * May return null, in which case no fragment is added.
     */
    protected abstract ContentFragment createMainFragment();

    protected int getLayoutResId() {
        return 2131427362;
    }
}
