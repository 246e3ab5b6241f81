/*
 * Hosts an ImageEditFragment. The edited image goes back to the caller as PARAM_IMAGE with
 * RESULT_OK. Closing the editor opens a consent dialog instead of finishing.
 */
package com.caltevik.android.ui.screens.upload.annotation.edit;

import android.content.Intent;

import androidx.appcompat.view.ActionMode;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ConsentDialogFragment;
import unnamed.ContentFragment;
import unnamed.ImageEditFragment;
import unnamed.UploadImage;

public class ImageEditActivity extends ArgumentsActivity implements ImageEditFragment.ImageEditHost {

  @Override
  public ContentFragment createFragment() {
    return new ImageEditFragment();
  }

  @Override
  public ActionMode startActionMode(ActionMode.Callback callback) {
    // Sends action-mode requests to the AppCompat support version, which returns the androidx
    // ActionMode type this signature needs.
    return startSupportActionMode(callback);
  }

  @Override
  public void onEditorClosed() {
    // The dialog uses the tag "dialog". The activity stays open behind it.
    ConsentDialogFragment.Factory.newInstance(false).show(this.getSupportFragmentManager(), "dialog");
  }

  @Override
  public void onImageEdited(UploadImage image) {
    Intent intent = new Intent();
    intent.putExtra("PARAM_IMAGE", image);
    this.setResult(RESULT_OK, intent);
    this.finish();
  }
}
