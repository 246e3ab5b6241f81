/*
 * Shows the terms in a web screen that requires acceptance: the fragment gets PARAM_REQUIRE_ACCEPT
 * plus the launching intent's extras, and it reports acceptance through onTermsAccepted, which
 * enables the accept and decline menu items. Accepting stores the setting and then either returns
 * RESULT_OK to the caller or, on a delegate screen, asks Navigator to show the required screens.
 * Declining only shows a dialog, and back on a delegate screen moves the task to the background
 * instead of leaving.
 */
package com.caltevik.android.screens;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.caltevik.android.R;

import android.support.v4.app.Fragment;
import unnamed.SettingsStore;
import unnamed.Navigator;
import unnamed.TermsOfServiceFragment;

public class TermsOfServiceRequiredActivity extends WebActivity implements TermsOfServiceFragment.Listener {
    private boolean accepted;
    private boolean isDelegateScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegate mode changes how both acceptTerms and the back button behave.
        isDelegateScreen = getIntent().getBooleanExtra("PARAM_IS_DELEGATE_SCREEN", false);
    }

    @Override
    protected Fragment createFragment() {
        TermsOfServiceFragment fragment = new TermsOfServiceFragment();
        Bundle arguments = getIntent().getExtras();
        Bundle extras = new Bundle();
        // Set before putAll, so an extra with the same key in the launching intent overrides this
        // value.
        extras.putBoolean("PARAM_REQUIRE_ACCEPT", true);
        if (arguments != null) {
            extras.putAll(arguments);
        }
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.terms_of_service_declinable, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items stay disabled until the fragment reports acceptance; onTermsAccepted
        // invalidates the menu so this runs again with accepted set to true.
        final MenuItem actionAccept = menu.findItem(R.id.action_accept);
        final MenuItem actionDecline = menu.findItem(R.id.action_decline);

        if (actionAccept != null) {
            actionAccept.setEnabled(accepted);
            actionDecline.setEnabled(accepted);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.action_decline:
                handled = true;
                showDeclineDialog();
                break;
            case R.id.action_accept:
                handled = true;
                acceptTerms();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void acceptTerms() {
        SettingsStore.getInstance(this).setTermsAccepted(true);
        // Without delegate mode the caller receives RESULT_OK and this screen closes.
        if (!isDelegateScreen) {
            setResult(RESULT_OK);
            finish();
        } else {
            Navigator.showRequiredScreens(this, false, 0);
        }
    }

    @Override
    public void onTermsAccepted() {
        accepted = true;
        invalidateOptionsMenu();
    }

    private void showDeclineDialog() {
        // Not cancelable, so only its button closes the dialog, and that button has no listener,
        // so the user stays on the terms screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.decline_dialog_title)
                .setMessage(R.string.decline_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.decline_dialog_ok, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (isDelegateScreen) {
            // moveTaskToBack(true) hides the whole task without finishing this activity, so back
            // does not close the screen in delegate mode.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
