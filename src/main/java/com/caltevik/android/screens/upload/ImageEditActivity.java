/*
 * Hosts the image editor fragment and serves as its listener. It opens instructions in a
 * WebActivity, shows a confirmation dialog, saves the user's confirmation in preferences, and
 * returns the edited image to the caller.
 */
package com.caltevik.android.screens.upload;

import android.content.Intent;

import com.caltevik.android.R;
import com.caltevik.android.screens.ArgumentsActivity;
import com.caltevik.android.screens.WebActivity;

import unnamed.AppPreferences;
import unnamed.ConfirmDialog;
import unnamed.EditedImage;
import android.support.v4.app.Fragment;
import unnamed.ImageEditFragment;

public class ImageEditActivity extends ArgumentsActivity implements ConfirmDialog.Listener, ImageEditFragment.Listener {

    @Override
    protected Fragment createFragment() {
        return new ImageEditFragment();
    }

    @Override
    public void onConfirmed() {
        // Persisted as a preference, so the confirmation outlives this activity.
        AppPreferences.getInstance(this).setImageEditConfirmed(true);
    }

    @Override
    public void showInstructions() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_TITLE", getString(R.string.instructions));
        intent.putExtra("PARAM_HTML_DATA", getString(R.string.identifying_info_html));
        intent.putExtra("PARAM_OK", getString(R.string.i_understand));
        intent.putExtra("PARAM_BACK_MESSAGE", getString(R.string.toast_tap_understand));
        intent.putExtra("PARAM_ALLOW_UP", false);
        startActivity(intent);
    }

    @Override
    public void showConfirmDialog() {

        ConfirmDialog.newInstance(false).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onImageEdited(EditedImage image) {
        Intent data = new Intent();
        data.putExtra("PARAM_IMAGE", image);
        setResult(RESULT_OK, data);
        finish();
    }
}
