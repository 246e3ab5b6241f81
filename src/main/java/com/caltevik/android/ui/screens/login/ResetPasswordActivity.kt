/*
 * Supplies a new ChangePasswordFragment as this screen's content by overriding the createFragment
 * method of ArgumentsActivity.
 */
package com.caltevik.android.ui.screens.login

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity

class ResetPasswordActivity : ArgumentsActivity() {
    override fun createFragment(): unnamed.ContentFragment {
        return unnamed.ChangePasswordFragment()
    }
}
