/*
 * Activity that shows a SpecialtyCasesFragment, which it supplies to ArgumentsActivity through
 * createFragment.
 */
package com.caltevik.android.ui.screens.categories;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ContentFragment;
import unnamed.SpecialtyCasesFragment;

public class PagingCasesActivity extends ArgumentsActivity {
    @Override public ContentFragment createFragment() {
        return new SpecialtyCasesFragment();
    }
}
