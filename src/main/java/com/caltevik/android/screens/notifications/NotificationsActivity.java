package com.caltevik.android.screens.notifications;

import androidx.fragment.app.Fragment;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.NotificationsFragment;

public class NotificationsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createFragment() {
		// No arguments are passed; intent extras do not reach the fragment.
		return new NotificationsFragment();
	}
}
