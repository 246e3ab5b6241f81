/*
 * Hosts a RecentActivityFragment as the main fragment, without passing it any arguments or intent
 * extras.
 */
package com.caltevik.android.screens.notifications;

import androidx.fragment.app.Fragment;

import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import unnamed.RecentActivityFragment;

public class NotificationsActivity extends BaseFragmentActivity {
	@Override
	protected Fragment createMainFragment() {
		return new RecentActivityFragment();
	}
}
