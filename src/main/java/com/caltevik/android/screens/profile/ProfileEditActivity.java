/*
 * Hosts a ProfileEditFragment and acts as its ProfileEditView. Image work goes to an anonymous
 * ProfileEditHelper, which reports back into the fragment: a selected image's Uri goes to
 * setImage, and openImageChooser ends in removeImage. Activity results and intents are forwarded
 * to the helper, and the fragment reloads whenever the activity restarts.
 */
package com.caltevik.android.screens.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.ProfileEditFragment;
import unnamed.ProfileEditHelper;
import unnamed.ProfileEditView;
import android.support.v4.app.Fragment;

public class ProfileEditActivity extends BaseFragmentActivity implements ProfileEditView {

    /**
     * This is null until onCreate runs, so showImageOptions, handleIntent, openImageChooser and
     * onActivityResult must not be reached before then.
     */
    private ProfileEditHelper helper;

    @Override
    public Fragment getMainFragment() {
        return getProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Delegating image-choosing to helper
        helper = new ProfileEditHelper(this) {
            @Override
            protected void onImageSelected(String filePath, Uri uri) {
                getProfileFragment().setImage(uri);
            }

            @Override
            public void openImageChooser() {
                getProfileFragment().removeImage();
            }
        };
    }

    @Override
    protected Fragment createMainFragment() {
        return new ProfileEditFragment();
    }

    public ProfileEditFragment getProfileFragment() {
        return (ProfileEditFragment) super.getMainFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The fragment reloads each time the activity comes back from being stopped.
        getProfileFragment().reload();
    }

    @Override
    public void showImageOptions(boolean hasImage) {
        // The remove-image label is passed only when an image exists, and null otherwise. The two
        // boolean arguments are fixed as false and true.
        helper.showOptions(false, hasImage ? getString(R.string.profile_edit_remove_image) : null, true);
    }

    @Override
    public void handleIntent(Intent data) {
        helper.handleIntent(data);
    }

    @Override
    public void openImageChooser() {
        helper.openImageChooser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Handling image choosing
        helper.handleActivityResult(requestCode, resultCode, data);
    }
}
