/*
 * Hosts a ConversationInvitesFragment as the single fragment this ArgumentsActivity builds.
 */
package com.caltevik.android.ui.screens.dm;

import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ConversationInvitesFragment;

public class ConversationInvitesActivity extends ArgumentsActivity {
    @Override
    public BaseFragment createFragment() {
        return new ConversationInvitesFragment();
    }
}
