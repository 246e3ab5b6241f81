/*
 * Hosts the conversation list: createMainFragment supplies a ConversationListFragment to
 * BaseFragmentActivity, and onCreate adds nothing beyond the base class.
 */
package com.caltevik.android.screens.dm;

import android.os.Bundle;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.BaseFragment;
import unnamed.ConversationListFragment;

public class ConversationListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseFragment createMainFragment() {
        return new ConversationListFragment();
    }

}
