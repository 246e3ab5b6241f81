/*
 * Shows the terms in a TermsOfServiceFragment that requires acceptance. The Accept and Decline
 * menu items stay disabled until the fragment calls onTermsDismissed. Accept saves the flag, then
 * either returns RESULT_OK or moves onboarding forward. Decline only shows a dialog that cannot be
 * cancelled. On a delegate screen, back sends the task to the background instead of leaving the
 * screen.
 */
package com.caltevik.android.ui.screens.termsofservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.ContentFragment;
import unnamed.OnboardingRouter;
import unnamed.PrefsHelper;
import unnamed.TermsOfServiceFragment;

public class TermsOfServiceRequiredActivity extends WebActivity implements TermsOfServiceFragment.OnTermsDismissedListener {

    /**
     * False until onTermsDismissed runs. onPrepareOptionsMenu reads it to enable both menu items.
     */
    private boolean accepted;
    /**
     * Read from PARAM_IS_DELEGATE_SCREEN. It picks how acceptTerms exits and how back behaves.
     */
    private boolean delegateScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.delegateScreen = intent.getBooleanExtra("PARAM_IS_DELEGATE_SCREEN", false);
    }

    @Override
    public ContentFragment createFragment() {
        TermsOfServiceFragment fragment = new TermsOfServiceFragment();
        Intent intent = this.getIntent();
        Bundle arguments = intent.getExtras();
        Bundle newArguments = new Bundle();
        // This is set before putAll, so an intent extra with the same key replaces it.
        newArguments.putBoolean("PARAM_REQUIRE_ACCEPT", true);

        if (arguments != null) {
            newArguments.putAll(arguments);
        }

        fragment.setArguments(newArguments);

        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.terms_of_service_declinable, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem accept = menu.findItem(R.id.action_accept);
        MenuItem decline = menu.findItem(R.id.action_decline);

        // When the menu has no accept item, the items are left in their inflated state.
        if (accept != null) {
            accept.setEnabled(this.accepted);
            decline.setEnabled(this.accepted);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_accept:
                this.acceptTerms();

                return true;
            case R.id.action_decline:
                this.showDeclineDialog();

                return true;
            default:
                // Items other than accept and decline, such as home, go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTermsDismissed() {
        this.accepted = true;
        // Makes onPrepareOptionsMenu run again, so both items become enabled.
        this.invalidateOptionsMenu();
    }

    private void acceptTerms() {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        // Acceptance is saved before either exit. A normal screen returns RESULT_OK and
        // finishes. A delegate screen stays open while onboarding moves to the next screen.
        prefsHelper.setTermsAccepted(true);

        if (!this.delegateScreen) {
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            OnboardingRouter.INSTANCE.launchNextScreen(this, false, 0);
        }
    }

    /**
     * The dialog's single button has a null listener, so it only closes. The activity stays open
     * and acceptance is not saved.
     */
    private void showDeclineDialog() {
        (new AlertDialog.Builder(this)).setTitle(R.string.decline_dialog_title).setMessage(R.string.decline_dialog_message).setCancelable(false).setPositiveButton(R.string.decline_dialog_ok, (android.content.DialogInterface.OnClickListener) null).show();
    }

    @Override
    public void onBackPressed() {
        if (this.delegateScreen) {
            // Moving the whole task to the back keeps this screen alive. Back therefore cannot
            // skip the required acceptance.
            this.moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }

    }
}
