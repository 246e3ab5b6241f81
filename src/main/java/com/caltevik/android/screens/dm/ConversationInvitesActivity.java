/*
 * Single-screen activity whose content is a ConversationInvitesFragment supplied through
 * createContentFragment.
 */
package com.caltevik.android.screens.dm;

import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ConversationInvitesFragment;

public class ConversationInvitesActivity extends ArgumentsActivity {

    @Override
    protected BaseFragment createContentFragment() {
        return new ConversationInvitesFragment();
    }

}
