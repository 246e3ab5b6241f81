package com.caltevik.android.ui.screens.profile.edit;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ImageCropFragment;
import unnamed.kl;

public class ImageCropActivity extends ArgumentsActivity implements ImageCropFragment.CropCallback {

    @Override
    public kl createFragment() {
        return new ImageCropFragment();
    }

    @Override
    public void onStorageDenied() {
        finish();
    }

}
