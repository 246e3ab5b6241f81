/*
 * Hosts an ImpactFactorFragment as the main fragment. getMainFragment is routed through a typed
 * property, which returns null when no fragment is set yet.
 */
package com.caltevik.android.ui.screens.profile.impactfactor

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.ImpactFactorFragment

class AboutImpactFactorActivity : BaseFragmentActivity() {
    override fun createMainFragment(): BaseFragment {
        return createImpactFactorFragment()
    }

    override fun getMainFragment(): BaseFragment? {
        return impactFactorFragment
    }

    val impactFactorFragment: ImpactFactorFragment?
        get() {
            // This calls super because this class overrides getMainFragment to read this property,
            // and calling it here would recurse forever.
            return super.getMainFragment() as ImpactFactorFragment?
        }

    protected fun createImpactFactorFragment(): ImpactFactorFragment {
        return ImpactFactorFragment()
    }
}
