package com.caltevik.android.screens.detail;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.FollowUpGalleryFragment;
import unnamed.dh;

public class FollowUpGalleryActivity extends ArgumentsActivity implements FollowUpGalleryFragment.Listener {

	@Override protected dh createMainFragment() {
		return new FollowUpGalleryFragment();
	}

	/**
	 * Choosing an item just closes the gallery; no result is set here.
	 */
	@Override public void onItemSelected(ContentItem contentItem) {
		finish();
	}
}
