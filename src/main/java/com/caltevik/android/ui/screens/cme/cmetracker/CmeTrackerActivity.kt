package com.caltevik.android.ui.screens.cme.cmetracker

import com.caltevik.android.R
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.CmeTrackerFragment
import unnamed.Fragment

class CmeTrackerActivity : BaseFragmentActivity() {

    /**
     * Overrides the base layout with activity_cme_tracker.
     */
    override val layoutResId: Int
        get() = R.layout.activity_cme_tracker

    override fun updateScreenshotFlag(): Fragment? {
        return createCmeTrackerFragment()
    }

    /**
     * Throws ClassCastException unless the base holds a CmeTrackerFragment.
     */
    override val mainFragment: CmeTrackerFragment
        get() = super.mainFragment as CmeTrackerFragment

    protected fun createCmeTrackerFragment(): CmeTrackerFragment {
        return CmeTrackerFragment()
    }
}
