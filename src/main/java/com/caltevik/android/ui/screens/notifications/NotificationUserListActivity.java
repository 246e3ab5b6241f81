package com.caltevik.android.ui.screens.notifications;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.NotificationUsersFragment;
import unnamed.kl;

/**
 * Shows the notification users list; each call returns a new NotificationUsersFragment.
 */
public class NotificationUserListActivity extends ArgumentsActivity {

    @Override
    public kl createFragment() {
        return new NotificationUsersFragment();
    }
}
