package com.caltevik.android.ui.screens.prefs;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.NotePermissionsFragment;
import unnamed.kl;

public class NotificationSettingActivity extends ArgumentsActivity {

    @Override
    public kl createFragment() {
        return new NotePermissionsFragment();
    }
}
