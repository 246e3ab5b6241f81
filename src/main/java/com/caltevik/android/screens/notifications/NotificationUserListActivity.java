/*
 * An ArgumentsActivity whose newFragment override returns a new NotificationUserListFragment as
 * the screen's fragment.
 */
package com.caltevik.android.screens.notifications;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.NotificationUserListFragment;
import android.support.v4.app.Fragment;

public class NotificationUserListActivity extends ArgumentsActivity {

    @Override
    protected Fragment newFragment() {
        return new NotificationUserListFragment();
    }
}
