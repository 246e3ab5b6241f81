/*
 * Hosts a CmeHubFragment as the main fragment of a BaseFragmentActivity, and narrows the inherited
 * getMainFragment result to that type with a nullable cast.
 */
package com.caltevik.android.ui.screens.cme.cmehub

import androidx.fragment.app.Fragment
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.CmeHubFragment

class CmeHubActivity : BaseFragmentActivity() {

    override fun createMainFragment(): Fragment? {
        return createCmeHubFragment()
    }

    override fun getMainFragment(): CmeHubFragment? = super.getMainFragment() as CmeHubFragment?

    protected fun createCmeHubFragment(): CmeHubFragment {
        return CmeHubFragment()
    }
}
