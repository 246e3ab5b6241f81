package com.caltevik.android.screens.login;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ForgotPasswordFragment;
import unnamed.dh;

public class ForgotPasswordActivity extends ArgumentsActivity {

    /**
     * This screen sets no arguments of its own on the fragment.
     */
    @Override
    protected dh createFragment() {
        return new ForgotPasswordFragment();
    }

}
