/*
 * Screen shell that adds no behavior of its own beyond returning a new AddToCollectionFragment
 * from the createFragment override.
 */
package com.caltevik.android.ui.screens.collections;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.AddToCollectionFragment;
import unnamed.BaseFragment;

public class AddToCollectionActivity extends ArgumentsActivity {
	@Override public BaseFragment createFragment() {
		return new AddToCollectionFragment();
	}
}
