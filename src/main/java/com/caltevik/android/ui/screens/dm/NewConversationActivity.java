/*
 * Builds a new direct-message conversation in steps. The user picks up to 20 connections from a
 * searchable list, with chips above it, then moves to a conversation fragment for those users.
 * Once a conversation id arrives, the picker is removed and the screen becomes that conversation.
 * conversationUsers holds the selected users; each add or remove updates the chips, the list's
 * selection, the limit flag and whether the message input shows. Fragments are found by tag, and
 * their hidden state, the title, the selection and fullConversation are saved, so recreation
 * restores the same step.
 */
package com.caltevik.android.ui.screens.dm;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationUser;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ConnectionInputFragment;
import unnamed.ConnectionListFragment;
import unnamed.ConversationFragment;
import unnamed.JoinUtils;
import unnamed.MessageInputFragment;

public class NewConversationActivity extends BaseActivity implements ConnectionInputFragment.Listener, ConnectionListFragment.Listener, ConversationFragment.Listener, MessageInputFragment.Listener {
    /**
     * Selected users in pick order; the list fragment only receives an unmodifiable view of it.
     */
    private ArrayList<ConversationUser> conversationUsers;
    /**
     * True after onConversationIdReceived; restores the conversation fragment's full mode and menu
     * after recreation.
     */
    private boolean fullConversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);
        if (savedInstanceState == null) {
            conversationUsers = new ArrayList<>();
            ConnectionInputFragment connectionInputFragment = new ConnectionInputFragment();
            ConnectionListFragment connectionListFragment = new ConnectionListFragment();
            MessageInputFragment messageInputFragment = new MessageInputFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.chipbox, connectionInputFragment, "connectionInput");
            fragmentTransaction.add(R.id.container, connectionListFragment, "connectionList");
            fragmentTransaction.add(R.id.messageInputContainer, messageInputFragment, "messageInput");
            // addUser shows it again once the first user is picked.
            fragmentTransaction.hide(messageInputFragment); //Make connections full-screen. Hide message input
            fragmentTransaction.commit();
        } else {
            // Restored from state because onConversationIdReceived sets the title at run time.
            setTitle(savedInstanceState.getCharSequence("PARAM_TITLE"));

            conversationUsers = savedInstanceState.getParcelableArrayList("PARAM_CONNECTIONS");
            ConnectionListFragment restoredListFragment = getConnectionListFragment();
            if (restoredListFragment != null) {
                // The list is restored by the fragment manager, but its selection is pushed again
                // from the restored users.
                restoredListFragment.setSelectedUsers(Collections.unmodifiableList(conversationUsers));
            }
            boolean hideMessageInput = savedInstanceState.getBoolean("PARAM_HIDE_MESSAGE_INPUT");
            boolean hideConnectionList = savedInstanceState.getBoolean("PARAM_HIDE_CONNECTION_LIST");
            // Saved hidden states are reapplied in one transaction, committed only when at least
            // one fragment needs hiding.
            if (hideMessageInput || hideConnectionList) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (hideMessageInput) {
                    fragmentTransaction.hide(getMessageInputFragment());
                }
                if (hideConnectionList) {
                    fragmentTransaction.hide(getConnectionListFragment());
                }
                fragmentTransaction.commit();
            }
            fullConversation = savedInstanceState.getBoolean("PARAM_FULL_CONVERSATION");
            // fullConversation only becomes true in onConversationIdReceived, which already relies
            // on the tagged conversation fragment.
            if (fullConversation) {
                getConversationFragment().setFullConversation(true);
                getConversationFragment().setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PARAM_CONNECTIONS", conversationUsers);
        // The message input is only ever hidden or shown, while the connection list is removed
        // once an id arrives, so only the list lookup needs a null check.
        outState.putBoolean("PARAM_HIDE_MESSAGE_INPUT", getMessageInputFragment().isHidden());
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        outState.putBoolean("PARAM_HIDE_CONNECTION_LIST", connectionListFragment != null && connectionListFragment.isHidden());
        outState.putCharSequence("PARAM_TITLE", getTitle());
        outState.putBoolean("PARAM_FULL_CONVERSATION", fullConversation);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionInputFragment inputFragment = getConnectionInputFragment();
        if (inputFragment != null) {
            // The limit is reached exactly at getMaxParticipants: 20 users disables further picks,
            // 19 leaves them open.
            inputFragment.setLimitReached(conversationUsers.size() == getMaxParticipants());
        }
    }

    private ConnectionInputFragment getConnectionInputFragment() {
        return (ConnectionInputFragment) getSupportFragmentManager().findFragmentByTag("connectionInput");
    }

    private ConnectionListFragment getConnectionListFragment() {
        return (ConnectionListFragment) getSupportFragmentManager().findFragmentByTag("connectionList");
    }

    private MessageInputFragment getMessageInputFragment() {
        return (MessageInputFragment) getSupportFragmentManager().findFragmentByTag("messageInput");
    }

    private ConversationFragment createConversationFragment() {
        // User ids in selection order, passed to the new fragment under PARAM_USER_IDS.
        ArrayList<String> userIds = new ArrayList<>(conversationUsers.size());
        for (ConversationUser user : conversationUsers) {
            userIds.add(user.getID());
        }

        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("PARAM_USER_IDS", userIds);
        fragment.setArguments(args);
        return fragment;
    }

    private ConversationFragment getConversationFragment() {
        return (ConversationFragment) getSupportFragmentManager().findFragmentByTag("conversation");
    }

    @Override
    public void onConversationIdReceived(String conversationId) {
        getConversationFragment().setConversationId(conversationId);
        ConnectionInputFragment connectionInputFragment = getConnectionInputFragment();
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        // The input and the list are removed together, and only while the input is still present,
        // so a repeated id does not remove them twice.
        if (connectionInputFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(connectionInputFragment);
            fragmentTransaction.remove(connectionListFragment);
            fragmentTransaction.commit();
        }

        // The title joins usernames with ", "; for example, ana and bo give "ana, bo".
        String title = JoinUtils.join(conversationUsers, new JoinUtils.Formatter<ConversationUser>() {
            @Override
            public String format(ConversationUser item) {
                return item.username;
            }
        }, ", ");
        setTitle(title);
        fullConversation = true;
        getConversationFragment().setFullConversation(true);
        getConversationFragment().setHasOptionsMenu(true);
    }

    @Override
    public void onNextClicked() {
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        // Ignored unless the list is on screen, so a second click after the list was hidden adds
        // no second conversation fragment.
        if (connectionListFragment == null || !connectionListFragment.isVisible()) {
            return;
        }
        ConversationFragment conversationFragment = createConversationFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(connectionListFragment);
        // Added over the hidden list in the same container under "conversation", the tag
        // getConversationFragment and onBackToConnections look up.
        fragmentTransaction.add(R.id.container, conversationFragment, "conversation");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackToConnections() {
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        ConversationFragment conversationFragment = getConversationFragment();

        // Reverses onNextClicked: the list shows again and any conversation fragment is dropped,
        // while the selection is kept.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(connectionListFragment);
        if (conversationFragment != null) {
            fragmentTransaction.remove(conversationFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onUserRemoved(ConversationUser user) {
        removeUser(user);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSearchChanged(CharSequence query) {
        getConnectionListFragment().filter(query);
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {

    }

    private int getMaxParticipants() {
        // Shared by onResume and addUser, which both compare the selection size against it.
        return 20;
    }

    @Override
    public void onUserToggled(ConversationUser user) {
        // Relies on ConversationUser.equals: a tapped user already selected is removed, otherwise
        // added.
        if (conversationUsers.contains(user)) {
            removeUser(user);
        } else {
            addUser(user);
        }
    }

    private void addUser(ConversationUser user) {
        // Each add shows the message input, which is already visible after the first pick.
        conversationUsers.add(user);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(getMessageInputFragment());
        fragmentTransaction.commit();

        getConnectionInputFragment().addChip(user);
        getConnectionListFragment().setSelectedUsers(Collections.unmodifiableList(conversationUsers));
        // At exactly 20 the input is marked full and the keyboard opens in the message input. It
        // is posted so it runs after the show transaction.
        if (conversationUsers.size() == getMaxParticipants()) {
            getConnectionInputFragment().setLimitReached(true);
            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    getMessageInputFragment().showKeyboard();
                }
            });
        }
    }

    private void removeUser(ConversationUser user) {
        conversationUsers.remove(user);

        // The message input is hidden only when the last user is removed.
        if (conversationUsers.isEmpty()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(getMessageInputFragment());
            fragmentTransaction.commit();
        }
        getConnectionInputFragment().removeChip(user);
        // Cleared on every removal; search focus returns in a posted runnable after the chip is
        // gone.
        getConnectionInputFragment().setLimitReached(false);
        getConnectionListFragment().setSelectedUsers(Collections.unmodifiableList(conversationUsers));
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                getConnectionInputFragment().focusSearch();
            }
        });
    }

    @Override
    public void onInputEnabledChanged(boolean enabled) {
        getMessageInputFragment().setInputEnabled(enabled);
    }
}
