/*
 * Lets the user pick up to 20 recipients and then start a new conversation with a first message.
 * At first start a recipient input bar, a selectable connection list and a hidden message input
 * are added. Selecting users shows the input, and focusing the input swaps the list for a
 * ConversationFragment built from the selected user ids; focusing the recipient input swaps back
 * and discards that fragment. Sending a message removes the recipient controls, titles the screen
 * with the usernames and marks the conversation as full. The selection, the hidden states of the
 * input and list, the title and that flag are saved and restored across recreation.
 */
package com.caltevik.android.screens.dm;

import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationUser;
import com.caltevik.android.screens.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ConnectionInputFragment;
import unnamed.ConnectionListFragment;
import unnamed.ConversationFragment;
import android.support.v4.app.FragmentTransaction;
import unnamed.ListJoiner;
import unnamed.MessageInputFragment;

public class NewConversationActivity extends BaseActivity implements ConnectionInputFragment.ConnectionInputListener, ConnectionListFragment.ConnectionListListener, ConversationFragment.ConversationFragmentListener, MessageInputFragment.MessageInputListener {

    /**
     * The list fragment receives a fresh read-only view of this list after each change and on
     * restore.
     */
    private ArrayList<ConversationUser> selectedUsers;
    /**
     * True once the first message has been sent.
     */
    private boolean fullConversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);

        if (savedInstanceState == null) {
            selectedUsers = new ArrayList<>();

            ConnectionInputFragment connectionInputFragment = new ConnectionInputFragment();
            ConnectionListFragment connectionListFragment = new ConnectionListFragment();
            MessageInputFragment messageInputFragment = new MessageInputFragment();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.to_bar, connectionInputFragment, "connectionInput");
            t.add(R.id.content, connectionListFragment, "connectionList");
            t.add(R.id.input_bar, messageInputFragment, "messageInput");
            // The input stays hidden until at least one recipient is selected.
            t.hide(messageInputFragment);
            t.commit();
        } else {
            // On recreation the fragments come back from the fragment manager; only the fields are
            // restored here, and the selection and saved hidden states are re-applied to the
            // fragments.
            setTitle(savedInstanceState.getCharSequence("PARAM_TITLE"));
            selectedUsers = savedInstanceState.getParcelableArrayList("PARAM_CONNECTIONS");
            ConnectionListFragment restoredListFragment = getConnectionListFragment();
            if (restoredListFragment != null) {
                restoredListFragment.setSelectedConnections(Collections.unmodifiableList(selectedUsers));
            }
            boolean hideInput = savedInstanceState.getBoolean("PARAM_HIDE_MESSAGE_INPUT");
            boolean hideList = savedInstanceState.getBoolean("PARAM_HIDE_CONNECTION_LIST");
            if (hideInput || hideList) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (hideInput) {
                    t.hide(getMessageInputFragment());
                }
                if (hideList) {
                    t.hide(getConnectionListFragment());
                }
                t.commit();
            }
            fullConversation = savedInstanceState.getBoolean("PARAM_FULL_CONVERSATION");
            if (fullConversation) {
                // Relies on the conversation fragment being restored under its tag, since the flag
                // is set only after a message was sent through it.
                getConversationFragment().setFullConversation(true);
                getConversationFragment().setHasOptionsMenu(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PARAM_CONNECTIONS", selectedUsers);
        outState.putBoolean("PARAM_HIDE_MESSAGE_INPUT", getMessageInputFragment().isHidden());
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        // The list fragment is removed after the first message, so it can be null here; that case
        // is saved as not hidden.
        outState.putBoolean("PARAM_HIDE_CONNECTION_LIST", connectionListFragment != null && connectionListFragment.isHidden());
        outState.putCharSequence("PARAM_TITLE", getTitle());
        outState.putBoolean("PARAM_FULL_CONVERSATION", fullConversation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ConnectionInputFragment connectionInputFragment = getConnectionInputFragment();
        if (connectionInputFragment != null) {
            // This is an equality test: with a maximum of 20, 20 selected users mark the limit as
            // reached and 19 do not.
            connectionInputFragment.setLimitReached(selectedUsers.size() == getMaxParticipants());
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
        // Only the user ids go to the new fragment, in selection order.
        ArrayList<String> userIds = new ArrayList<>(selectedUsers.size());
        for (ConversationUser user : selectedUsers) {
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
    public void onConversationLoaded(Conversation conversation) {
    }

    @Override
    public void onSendMessage(String message) {
        // The message goes through the conversation fragment that was added when the message input
        // gained focus.
        getConversationFragment().sendMessage(message);

        ConnectionInputFragment connectionInputFragment = getConnectionInputFragment();
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        // Recipient controls exist only before the first message, so they are removed once; later
        // sends skip this block.
        if (connectionInputFragment != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(connectionInputFragment);
            t.remove(connectionListFragment);
            t.commit();
        }

        // Example: selected users "ann" and "bob" give the title "ann, bob".
        String title = ListJoiner.join(selectedUsers, new ListJoiner.NameExtractor<ConversationUser>() {
            @Override
            public String getName(ConversationUser item) {
                return item.username;
            }
        }, ", ");
        setTitle(title);

        fullConversation = true;

        getConversationFragment().setFullConversation(true);
        getConversationFragment().setHasOptionsMenu(true);
    }

    @Override
    public void onMessageInputFocused() {
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        // Runs only while the list is visible, so repeated focus events while the conversation
        // shows do not add a second fragment under the same tag.
        if (connectionListFragment != null && connectionListFragment.isVisible()) {
            ConversationFragment conversationFragment = createConversationFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.hide(connectionListFragment);
            t.add(R.id.content, conversationFragment, "conversation");
            t.commit();
        }
    }

    @Override
    public void onConnectionInputFocused() {
        ConnectionListFragment connectionListFragment = getConnectionListFragment();
        ConversationFragment conversationFragment = getConversationFragment();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The removed conversation fragment is discarded; the next focus on the message input
        // builds a new one from the current selection.
        t.show(connectionListFragment);
        if (conversationFragment != null) {
            t.remove(conversationFragment);
        }
        t.commit();
    }

    @Override
    public void onConnectionRemoved(ConversationUser user) {
        removeUser(user);
    }

    @Override
    public void onQueryChanged(CharSequence query) {
        getConnectionListFragment().filter(query);
    }

    @Override
    public void onConnectionClicked(ConversationUser user) {
        // Clicking an already selected connection deselects it; contains and remove depend on how
        // ConversationUser defines equality.
        if (selectedUsers.contains(user)) {
            removeUser(user);
        } else {
            addUser(user);
        }
    }

    private void addUser(ConversationUser user) {
        selectedUsers.add(user);

        // Runs on every add; showing an input that is already visible leaves it visible.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.show(getMessageInputFragment());
        t.commit();

        getConnectionInputFragment().addConnection(user);
        getConnectionListFragment().setSelectedConnections(Collections.unmodifiableList(selectedUsers));

        // When the 20th user is added the recipient input is marked full and focus moves to the
        // message input. The focus call is posted so it runs after the show transaction.
        if (selectedUsers.size() == getMaxParticipants()) {
            getConnectionInputFragment().setLimitReached(true);

            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    getMessageInputFragment().focusInput();
                }
            });
        }
    }

    private int getMaxParticipants() {
        return 20;
    }

    private void removeUser(ConversationUser user) {
        // Removes the first equal element and leaves the list unchanged if the user is absent.
        selectedUsers.remove(user);

        // With no recipients left the message input is hidden again, as at first start.
        if (selectedUsers.isEmpty()) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.hide(getMessageInputFragment());
            t.commit();
        }

        getConnectionInputFragment().removeConnection(user);
        // Any removal leaves fewer than the maximum, so the limit flag is cleared every time.
        getConnectionInputFragment().setLimitReached(false);
        getConnectionListFragment().setSelectedConnections(Collections.unmodifiableList(selectedUsers));

        // Focus returns to the recipient input after every removal, posted so that it runs after
        // the pending transaction.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                getConnectionInputFragment().focusInput();
            }
        });
    }

    @Override
    public void setMessageInputEnabled(boolean enabled) {
        getMessageInputFragment().setInputEnabled(enabled);
    }

    @Override
    public void onConversationClosed() {
        finish();
    }

}
