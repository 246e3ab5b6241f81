/*
 * Runs a two-screen flow for adding and confirming a phone number: number entry is the main
 * fragment, and code entry is pushed with the tag verify. Input goes straight to a PhonePresenter
 * built from the PARAM_PHONE_LINK extra, and its callbacks update those fragments, show toasts, or
 * finish the activity once the code is verified.
 */
package com.caltevik.android.ui.screens.dm.onboarding;

import android.os.Bundle;
import androidx.annotation.LayoutRes;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.DMOnboardingState;
import com.caltevik.android.ui.infrastructure.activity.WizardActivity;

import unnamed.BaseFragment;
import unnamed.PhoneNumberFragment;
import unnamed.PhonePresenter;
import unnamed.PhonePresenterImpl;
import unnamed.ToastHelper;
import unnamed.VerifyCodeFragment;

public class PhoneWizardActivity
        extends WizardActivity
        implements PhoneNumberFragment.PhoneNumberListener, VerifyCodeFragment.VerifyCodeListener, PhonePresenter.PhoneListener {

    private PhonePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransitionAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_left

        );
        // The presenter is built on every creation, a restored one included, from the PARAM_PHONE_LINK extra.
        attachPresenter(new PhonePresenterImpl(getIntent().getStringExtra("PARAM_PHONE_LINK")));

    }

    /**
     * Only wires up the listener; the presenter is first called when a number is submitted.
     */
    public void attachPresenter(PhonePresenter mPresenter) {
        this.presenter = mPresenter;
        this.presenter.setListener(this);
    }

    @Override
    public BaseFragment createMainFragment() {
        return PhoneNumberFragment.newInstance(false);
    }

    @Override
    public void onPhoneNumberSubmitted(String number, String country_code, boolean error) {
        // The error flag is not read, so every submission reaches the presenter.
        presenter.submitPhone(number, country_code);
    }

    @Override
    public void showVerifyCode() {
        pushFragment(VerifyCodeFragment.newInstance(false), "verify");
    }

    @Override
    public void onPhoneVerificationResult(boolean success, boolean error) {
        // The number screen is found under the tag main. Loading stays on only after a success,
        // and a failure shows phone_incorrect when error is set, otherwise the generic message.
        PhoneNumberFragment fragment = (PhoneNumberFragment) getSupportFragmentManager().findFragmentByTag("main");
        if (fragment != null) {
            fragment.setLoading(success);
        }
        if (!success) {
            ToastHelper.show(this, error ? R.string.phone_incorrect : R.string.error_message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCodeEntered(String code, boolean error) {
        // As with numbers, the error flag is not read and every code goes to the presenter.
        presenter.submitCode(code);
    }

    @Override
    public void onCodeVerificationFailed() {
        // Looked up by the tag given in showVerifyCode. If that screen is gone, no error is shown.
        VerifyCodeFragment fragment = (VerifyCodeFragment) getSupportFragmentManager().findFragmentByTag("verify");
        if (fragment != null) {
            fragment.showError();
        }
    }

    @Override
    public void onCodeVerified(DMOnboardingState state) {
        // The returned state is not used, and a verified code ends the activity.
        finish();
    }

    @Override
    public void onError(Exception ex) {
        // Only a toast and a log entry are produced, and the current screen stays as it is.
        ToastHelper.show(this, R.string.error_message, Toast.LENGTH_SHORT);
        Log.e("Phone", "An error occurred", ex);
    }

    @Override @LayoutRes public int getLayoutResId() {
        return R.layout.activity_wizard;
    }
}
