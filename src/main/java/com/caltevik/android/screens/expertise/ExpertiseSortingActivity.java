/*
 * Supplies a new ExpertiseSortingFragment as this activity's fragment through createFragment.
 */
package com.caltevik.android.screens.expertise;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ExpertiseSortingFragment;

public class ExpertiseSortingActivity extends ArgumentsActivity {

    @Override
    protected BaseFragment createFragment() {
        return new ExpertiseSortingFragment();
    }
}
