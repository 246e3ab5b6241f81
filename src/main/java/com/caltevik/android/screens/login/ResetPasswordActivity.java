package com.caltevik.android.screens.login;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ResetPasswordFragment;
import unnamed.dh;

public class ResetPasswordActivity extends ArgumentsActivity {

    /**
     * This screen sets no arguments of its own on the fragment.
     */
    @Override
    protected dh createFragment() {
        return new ResetPasswordFragment();
    }

}
