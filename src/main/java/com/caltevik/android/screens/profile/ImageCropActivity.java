/*
 * Hosts an ImageCropFragment and listens to it through ImageCropListener, closing the activity
 * once the fragment reports that the crop is complete.
 */
package com.caltevik.android.screens.profile;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ImageCropFragment;
import android.support.v4.app.Fragment;

public class ImageCropActivity extends ArgumentsActivity implements ImageCropFragment.ImageCropListener {

    @Override
    protected Fragment newFragment() {
        return new ImageCropFragment();
    }

    @Override
    public void onCropComplete() {
        finish();
    }
}
