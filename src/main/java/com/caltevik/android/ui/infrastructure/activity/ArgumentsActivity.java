/*
 * Hosts a single fragment in R.id.root under the tag "main". On first creation, onCreate asks the
 * subclass for the fragment, gives it a copy of the intent extras unless it already has arguments,
 * and commits it. getMainFragment and getFragment both look that fragment up by the tag.
 */
package com.caltevik.android.ui.infrastructure.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caltevik.android.R;

/**
 * Shows one fragment, which gets the activity's intent extras as its arguments.
 */
public abstract class ArgumentsActivity extends BaseActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // After recreation the fragment manager restores the "main" fragment itself.
        if (findMainFragment() == null) {
            Fragment fragment = createFragment();
            // createFragment may return null; then the layout stays empty.
            if (fragment != null) {
                Bundle extras = getIntent().getExtras();
                // A fragment that set its own arguments keeps them. The extras go into a new
                // Bundle, so later changes to the intent's bundle do not reach the fragment's
                // arguments.
                if (extras != null && fragment.getArguments() == null) {
                    fragment.setArguments(new Bundle(extras));
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, "main").commit();
            }
        }
    }

    private Fragment findMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("main");
    }

    public Fragment getMainFragment() {
        return findMainFragment();
    }

    public Fragment getFragment() {
        return findMainFragment();
    }

    public int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    public abstract Fragment createFragment();
}
