/*
 * Hosts an ImageEditFragment and acts as the listener for both that fragment and the
 * discard-changes dialog. Cancel leaves the upload flow, help opens a web page of instructions,
 * and a finished edit goes back to the launching screen as the OK result before the activity
 * closes.
 */
package com.caltevik.android.ui.screens.upload;

import android.content.Intent;

import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;
import com.caltevik.android.ui.screens.webview.WebActivity;

import unnamed.BaseFragment;
import unnamed.DiscardChangesDialog;
import unnamed.EditedImage;
import unnamed.ImageEditFragment;
import unnamed.UploadNavigator;

public class ImageEditActivity extends ArgumentsActivity
        implements DiscardChangesDialog.Listener, ImageEditFragment.Listener {
    @Override
    public BaseFragment createFragment() {
        return new ImageEditFragment();
    }

    @Override
    public void onCancelClicked() {
        new UploadNavigator(this).exitUpload(true);
    }

    @Override
    public void onHelpClicked() {
        // WebActivity receives the instructions title, the HTML body, the confirm button label,
        // the back-press toast text, and PARAM_ALLOW_UP set to false.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_TITLE", getString(R.oldstring.legacy_instructions));
        intent.putExtra("PARAM_HTML_DATA", getString(R.oldstring.legacy_identifying_info_html));
        intent.putExtra("PARAM_OK", getString(R.oldstring.legacy_i_understand));
        intent.putExtra("PARAM_BACK_MESSAGE", getString(R.oldstring.legacy_toast_tap_understand));
        intent.putExtra("PARAM_ALLOW_UP", false);
        startActivity(intent);
    }

    @Override
    public void showDiscardDialog() {
        DiscardChangesDialog.newInstance(false).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onImageEdited(EditedImage image) {
        Intent intent = new Intent();
        // The edited image travels under PARAM_IMAGE, and finish then returns control to the
        // caller with RESULT_OK.
        intent.putExtra("PARAM_IMAGE", image);
        setResult(RESULT_OK, intent);
        finish();
    }
}
