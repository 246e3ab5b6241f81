/*
 * Lets the user pick a specialty in a SpecialtyPickerFragment and returns it to the caller. Both
 * listener callbacks end in onSpecialtyConfirmed.
 */
package com.caltevik.android.screens.login;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.SpecialtyNameDialog;
import unnamed.SpecialtyPickerFragment;

public class SpecialtyActivity extends ArgumentsActivity implements SpecialtyPickerFragment.Listener, SpecialtyNameDialog.Listener {

    @Override
    public Fragment createFragment() {
        return new SpecialtyPickerFragment();
    }

    @Override
    public void onSpecialtySelected(Specialty specialty) {
        // The picker has already had a customizable specialty named in its SpecialtyNameDialog, so a
        // pick counts as confirmed.
        onSpecialtyConfirmed(specialty);
    }

    /**
     * Puts the specialty in the PARAM_SPECIALTY extra and finishes with RESULT_OK, so the caller
     * reads the choice from the result intent.
     */
    public void onSpecialtyConfirmed(Specialty specialty) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_SPECIALTY", specialty);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSpecialtyNamed(Specialty specialty) {
        // A specialty coming from SpecialtyNameDialog is returned the same way as a direct pick.
        onSpecialtyConfirmed(specialty);
    }

}
