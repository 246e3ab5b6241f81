/*
 * Supplies a new ResetPasswordFragment whenever ArgumentsActivity asks createFragment for one.
 */
package com.caltevik.android.screens.login;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ResetPasswordFragment;
import android.support.v4.app.Fragment;

public class ResetPasswordActivity extends ArgumentsActivity {

    @Override
    protected Fragment createFragment() {
        return new ResetPasswordFragment();
    }

}
