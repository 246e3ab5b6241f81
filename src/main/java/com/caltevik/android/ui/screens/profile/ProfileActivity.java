/*
 * Opens a ProfileFragment for the user named by the PARAM_USERNAME intent extra, and that name
 * also becomes the screen title; without a username the activity closes itself.
 */
package com.caltevik.android.ui.screens.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ProfileFragment;

public class ProfileActivity extends ArgumentsActivity {

    @Override
    public Fragment createFragment() {
        return new ProfileFragment();
    }

    @Override
    public Fragment getFragment() {
        return getProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final String username = getIntent().getStringExtra("PARAM_USERNAME");
        if (TextUtils.isEmpty(username)) {
            Log.w("ProfileActivity", "creation failed, username not found");
            // finish() only schedules the close and does not return early, so super.onCreate below
            // still runs, as Android requires of every onCreate.
            finish();
        }
        super.onCreate(savedInstanceState);
        setTitle(username);
    }

    public ProfileFragment getProfileFragment() {
        return (ProfileFragment) super.getFragment();
    }
}
