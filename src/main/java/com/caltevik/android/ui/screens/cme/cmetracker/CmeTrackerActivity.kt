/*
 * Hosts a CmeTrackerFragment as the main fragment of a BaseFragmentActivity, inflating its own
 * activity_cme_tracker layout.
 */
package com.caltevik.android.ui.screens.cme.cmetracker

import androidx.fragment.app.Fragment
import com.caltevik.android.R
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.CmeTrackerFragment

class CmeTrackerActivity : BaseFragmentActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_cme_tracker

    override fun createMainFragment(): Fragment? {
        return createCmeTrackerFragment()
    }

    /**
     * The nullable cast passes null through but throws ClassCastException if the main fragment is
     * of another type.
     */
    override fun getMainFragment(): CmeTrackerFragment? = super.getMainFragment() as CmeTrackerFragment?

    protected fun createCmeTrackerFragment(): CmeTrackerFragment {
        return CmeTrackerFragment()
    }
}
