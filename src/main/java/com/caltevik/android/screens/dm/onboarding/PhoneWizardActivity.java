/*
 * Runs a standalone phone verification: PhoneNumberFragment is the main screen, and a
 * PhonePresenter sends the number, then checks the code. Unless noDefaultProvider is set, onCreate
 * builds a DefaultPhonePresenter from the PARAM_PHONE_LINK extra; otherwise attachPresenter must
 * supply one before any callback arrives. onCodeSent swaps in VerifyCodeFragment under the
 * "verify" tag. onCodeConfirmed finishes the activity, while errors only show a toast and log.
 */
package com.caltevik.android.screens.dm.onboarding;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.DMOnboardingState;
import com.caltevik.android.screens.shared.WizardActivity;

import unnamed.BaseFragment;
import unnamed.DefaultPhonePresenter;
import unnamed.PhoneNumberFragment;
import unnamed.PhonePresenter;
import unnamed.ToastUtils;
import unnamed.VerifyCodeFragment;

public class PhoneWizardActivity extends WizardActivity
        implements PhoneNumberFragment.Listener, VerifyCodeFragment.Listener, PhonePresenter.Listener {


    private PhonePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transitions between onboarding steps
        setAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        // Unless disabled, use the default presenter
        if (!noDefaultProvider) {
            final String uri = getIntent().getStringExtra("PARAM_PHONE_LINK");
            attachPresenter(new DefaultPhonePresenter(this, uri));
        }
    }

    public void attachPresenter(PhonePresenter presenter) {

        // The presenter is kept for the fragment callbacks below and this activity becomes its
        // listener; nothing is started here.
        this.presenter = presenter;
        presenter.setListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_no_toolbar;
    }

    @Override
    protected BaseFragment createMainFragment() {
        return PhoneNumberFragment.newInstance(false);
    }


    @Override
    public void onPhoneNumberEntered(String countryCode, String phoneNumber, boolean allowChange) {
        // allowChange is ignored; every entry is submitted, and there is no restart path.
        presenter.submitPhoneNumber(countryCode, phoneNumber);
    }

    @Override
    public void onCodeSent() {
        // Switch to verify screen right away
        showFragmentWithTag(VerifyCodeFragment.newInstance(false), "verify");
    }

    @Override
    public void onPhoneSubmitResult(boolean success, boolean invalid) {
        // Hide progress
        PhoneNumberFragment frag = (PhoneNumberFragment)getSupportFragmentManager().findFragmentByTag("main");
        if (frag != null) {
            frag.hideProgress(success);
        }

        // Show an error toast on failure
        if (!success) {
            ToastUtils.show(this,
                    invalid ? R.string.error_phone_invalid : R.string.error_generic_retry,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCodeEntered(String code, boolean allowChange) {
        // allowChange is ignored here too; the code always goes to the presenter.
        presenter.verifyCode(code);
    }

    @Override
    public void onCodeError() {
        // Disable editing
        VerifyCodeFragment frag = (VerifyCodeFragment)getSupportFragmentManager().findFragmentByTag("verify");
        if (frag != null) {
            frag.disableEditing();
        }
    }

    @Override
    public void onCodeConfirmed(DMOnboardingState update) {
        // Done
        finish();
    }

    @Override
    public void onError(Exception e) {
        // Display toast
        ToastUtils.show(this, R.string.error_generic_retry, Toast.LENGTH_SHORT);

        // Log
        Log.e("Phone", "An error occurred", e);
    }

}
