/*
 * Shows a ConfirmDialogFragment built from a copy of the launching intent's extras. When the user
 * confirms, it starts the Intent passed under PARAM_INTENT. When the dialog is dismissed, the
 * activity finishes. Subclasses extend the confirm and decline callbacks to add their own work.
 */
package com.caltevik.android.ui.screens.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.ConfirmDialogFragment;

public abstract class AlertDialogActivity extends FragmentActivity implements ConfirmDialogFragment.ConfirmListener {

  private Intent intent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent activityIntent = this.getIntent();
    // Holds the Intent that onConfirm starts.
    intent = activityIntent.getParcelableExtra("PARAM_INTENT");

    // The dialog receives every extra, PARAM_INTENT included, as a copy. An intent with no extras
    // yields an empty bundle.
    Bundle arguments = activityIntent.getExtras() != null ? new Bundle(activityIntent.getExtras()) : new Bundle();
    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
    dialog.setArguments(arguments);
    // On recreation the fragment manager restores the earlier dialog, so showing a new one here
    // would stack a second dialog.
    if (savedInstanceState == null) {
      dialog.show(getSupportFragmentManager(), "dialog");
    }
  }

  @Override
  public void onDeclined() {

  }

  @Override
  public void onConfirm() {
    startActivity(intent);
  }

  @Override
  public void onDismissed() {
    finish();
  }
}
