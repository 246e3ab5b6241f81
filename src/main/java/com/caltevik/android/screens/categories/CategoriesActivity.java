/*
 * Activity whose single screen content is a new CategoriesFragment, supplied through its base's
 * createFragment hook.
 */
package com.caltevik.android.screens.categories;

import android.support.v4.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.CategoriesFragment;

public class CategoriesActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CategoriesFragment();
    }

}
