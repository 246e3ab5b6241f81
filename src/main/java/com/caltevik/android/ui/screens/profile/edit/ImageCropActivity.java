/*
 * Hosts an ImageCropFragment and acts as its CropCallback, closing the whole activity when the
 * fragment reports that storage access was denied.
 */
package com.caltevik.android.ui.screens.profile.edit;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ImageCropFragment;

public class ImageCropActivity extends ArgumentsActivity implements ImageCropFragment.CropCallback {

    @Override
    public Fragment createFragment() {
        return new ImageCropFragment();
    }

    @Override
    public void onStorageDenied() {
        finish();
    }

}
