/*
 * Supplies a ResetPasswordFragment as this screen's content by overriding the createFragment
 * method of ArgumentsActivity.
 */
package com.caltevik.android.ui.screens.login

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity
import unnamed.ResetPasswordFragment

class ForgotPasswordActivity : ArgumentsActivity() {
    override fun createFragment():unnamed.ContentFragment {
        return ResetPasswordFragment()
    }
}
