package com.caltevik.android.screens.notifications;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.NotificationUserListFragment;
import unnamed.dh;

/**
 * Screen whose content is a NotificationUserListFragment, returned fresh by newFragment.
 */
public class NotificationUserListActivity extends ArgumentsActivity {

    @Override
    protected dh newFragment() {
        return new NotificationUserListFragment();
    }
}
