package com.caltevik.android.ui.screens.cme.cmehub

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.CmeHubFragment
import unnamed.Fragment

class CmeHubActivity : BaseFragmentActivity() {

    /**
     * Returns a new CmeHubFragment on every call.
     */
    override fun updateScreenshotFlag(): Fragment? {
        return createCmeHubFragment()
    }

    /**
     * Throws ClassCastException if the base holds anything other than a CmeHubFragment.
     */
    override val mainFragment: CmeHubFragment
        get() = super.mainFragment as CmeHubFragment

    protected fun createCmeHubFragment(): CmeHubFragment {
        return CmeHubFragment()
    }
}
