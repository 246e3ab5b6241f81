/*
 * Supplies a new ForgotPasswordFragment whenever ArgumentsActivity asks createFragment for one.
 */
package com.caltevik.android.screens.login;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ForgotPasswordFragment;
import android.support.v4.app.Fragment;

public class ForgotPasswordActivity extends ArgumentsActivity {

    @Override
    protected Fragment createFragment() {
        return new ForgotPasswordFragment();
    }

}
