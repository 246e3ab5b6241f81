/*
 * Hosts a NotificationUsersFragment by returning a fresh instance from the ArgumentsActivity
 * createFragment hook, and adds nothing else.
 */
package com.caltevik.android.ui.screens.notifications;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.NotificationUsersFragment;

public class NotificationUserListActivity extends ArgumentsActivity {

    @Override
    public Fragment createFragment() {
        return new NotificationUsersFragment();
    }
}
