package com.caltevik.android.screens.login;

import android.content.Intent;

import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.SpecialtyFragment;
import unnamed.SpecialtyDialog;
import unnamed.dh;

public class SpecialtyActivity extends ArgumentsActivity implements SpecialtyFragment.Listener, SpecialtyDialog.Listener {

    @Override
    protected dh createFragment() {
        return new SpecialtyFragment();
    }

    @Override
    public void onSpecialtySelected(Specialty specialty) {
        // Picking a specialty only opens a confirmation dialog. Nothing is returned until it is
        // confirmed.
        SpecialtyDialog dialog = SpecialtyDialog.newInstance(specialty);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSpecialtyConfirmed(Specialty specialty) {
        Intent intent = new Intent();
        // The caller reads the chosen specialty from PARAM_SPECIALTY.
        intent.putExtra("PARAM_SPECIALTY", specialty);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDialogSpecialtySelected(Specialty specialty) {
        // A choice made inside the dialog counts as confirmed and ends the activity right away.
        onSpecialtyConfirmed(specialty);
    }

}
