/*
 * Hosts an EmailPreferencesFragment as the main fragment. getMainFragment is routed through a
 * typed nullable property, so callers get the concrete fragment type or null.
 */
package com.caltevik.android.ui.screens.profile.prefs

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.EmailPreferencesFragment

class EmailPreferenceActivity : BaseFragmentActivity() {
    override fun createMainFragment(): BaseFragment {
        return createEmailPreferenceFragment()
    }

    override fun getMainFragment(): BaseFragment? {
        return emailPreferenceFragment
    }

    val emailPreferenceFragment: EmailPreferencesFragment?
        get() {
            // This calls super because this class overrides getMainFragment to read this property,
            // and calling it here would recurse without end.
            return super.getMainFragment() as EmailPreferencesFragment?
        }

    protected fun createEmailPreferenceFragment(): EmailPreferencesFragment {
        return EmailPreferencesFragment()
    }
}
