/*
 * Supplies a new BrowseFragment as the screen's content through the createFragment hook of
 * ArgumentsActivity.
 */
package com.caltevik.android.ui.screens.categories

import androidx.fragment.app.Fragment
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity
import unnamed.BrowseFragment

class CategoriesActivity : ArgumentsActivity() {
    override fun createFragment(): Fragment {
        return BrowseFragment()
    }
}
