/*
 * Hosts a follow-up gallery fragment and closes as soon as the fragment reports a selected item,
 * without setting a result here.
 */
package com.caltevik.android.screens.detail;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.FollowUpGalleryFragment;
import android.support.v4.app.Fragment;

public class FollowUpGalleryActivity extends ArgumentsActivity implements FollowUpGalleryFragment.Listener {

	@Override protected Fragment createMainFragment() {
		return new FollowUpGalleryFragment();
	}

	@Override public void onItemSelected(ContentItem contentItem) {
		finish();
	}
}
