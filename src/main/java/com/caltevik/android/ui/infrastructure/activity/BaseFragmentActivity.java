/*
 * Sets the layout and, unless one exists, adds the main fragment from createMainFragment to the
 * root container under the tag main.
 */
package com.caltevik.android.ui.infrastructure.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.caltevik.android.R;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // After recreation the fragment manager restores the tagged fragment, so a new one is only
        // created when none is found; a null from createMainFragment leaves the container empty.
        if (getMainFragment() == null) {
            Fragment mainFragment = createMainFragment();
            if (mainFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.root, mainFragment, "main");
                transaction.commit();
            }
        }
    }

    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("main");
    }

    protected abstract Fragment createMainFragment();

    /**
     * Overrides must still contain a view with id root, since the fragment transaction targets it.
     */
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }
}
