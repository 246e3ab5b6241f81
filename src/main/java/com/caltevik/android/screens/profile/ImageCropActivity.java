package com.caltevik.android.screens.profile;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ImageCropFragment;
import unnamed.dh;

public class ImageCropActivity extends ArgumentsActivity implements ImageCropFragment.ImageCropListener {

    @Override
    protected dh newFragment() {
        return new ImageCropFragment();
    }

    /**
     * Closes this screen as soon as the crop fragment reports completion.
     */
    @Override
    public void onCropComplete() {
        finish();
    }
}
