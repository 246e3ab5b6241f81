/*
 * Supplies a new ProfileSettingsFragment, with no arguments, as the fragment this activity hosts.
 */
package com.caltevik.android.screens.profile;

import android.support.v4.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.ProfileSettingsFragment;

public class ProfileSettingsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new ProfileSettingsFragment();
	}
}
