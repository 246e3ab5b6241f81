/*
 * Screen shell that adds no behavior of its own beyond returning a new EditCollectionFragment from
 * the createFragment override.
 */
package com.caltevik.android.ui.screens.collections;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.EditCollectionFragment;

public class EditCollectionActivity extends ArgumentsActivity {
	@Override public BaseFragment createFragment() {
		return new EditCollectionFragment();
	}
}
