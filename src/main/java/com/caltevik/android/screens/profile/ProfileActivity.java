/*
 * Shows a user's profile in a ProfileFragment and requires a PARAM_USERNAME intent extra. If the
 * extra is present, it becomes the screen title. If it is empty, the activity still runs the base
 * onCreate and then finishes.
 */
package com.caltevik.android.screens.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ProfileFragment;
import android.support.v4.app.Fragment;

public class ProfileActivity extends ArgumentsActivity {

    @Override
    public Fragment getMainFragment() {
        return getProfileFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Getting parameters, before super creation
        String username = getIntent().getStringExtra("PARAM_USERNAME");
        // Without a username the screen is closed right after super.onCreate.
        if (TextUtils.isEmpty(username)) {
            Log.w("ProfileActivity", "creation failed, username not found");
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // The title is set only after the base onCreate has run, and it uses the same username
            // that was checked above.
            super.onCreate(savedInstanceState);
            setTitle(username);
        }
    }

    public ProfileFragment getProfileFragment() {
        // The cast throws ClassCastException if the base's main fragment is not a ProfileFragment,
        // and getMainFragment routes through this method.
        return (ProfileFragment) super.getMainFragment();
    }

    @Override
    protected Fragment newFragment() {
        return new ProfileFragment();
    }
}
