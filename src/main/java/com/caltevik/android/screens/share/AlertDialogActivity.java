/*
 * Hosts an AppDialog in an otherwise empty activity and gives it every extra of the launching
 * intent as its arguments. A positive click starts the intent carried in "PARAM_INTENT", and
 * dismissing the dialog finishes the activity.
 */
package com.caltevik.android.screens.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.AppDialog;

public class AlertDialogActivity extends FragmentActivity implements AppDialog.OnButtonClickListener {

    private Intent targetIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read once here and started by onPositiveClick, so it is the action the dialog confirms.
        targetIntent = (Intent) intent.getParcelableExtra("PARAM_INTENT");

        Bundle dialogBundle = new Bundle(intent.getExtras());


        // On recreation the fragment manager restores the dialog already shown under "dialog", so
        // creating another here would stack a second copy.
        if (savedInstanceState == null) {
            AppDialog alertDialog = new AppDialog();
            alertDialog.setArguments(dialogBundle);
            alertDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onPositiveClick() {
        startActivity(targetIntent);
    }

    @Override
    public void onNegativeClick() {
        //nothing
    }

    @Override
    public void onDismissed() {
        finish();
    }
}
