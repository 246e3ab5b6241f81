/*
 * Shows one direct-message conversation, either as a pending invite (message request) with invite
 * controls and the inviter's profile, or as a full conversation with a message input bar. onCreate
 * picks the mode from intent extras: a parcelled invite, a conversation id plus invite id from
 * which the invite is fetched, or neither for a full conversation. The fullConversation flag and
 * the participant-derived title survive recreation through saved state and are pushed into the
 * ConversationFragment whenever it attaches or the mode changes. Accepting an invite swaps the
 * invite input for the message input and removes the profile panel; declining returns RESULT_OK
 * and closes.
 */
package com.caltevik.android.screens.dm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.api.content.User;
import com.caltevik.android.pushnotifications.NotificationService;
import com.caltevik.android.screens.ArgumentsActivity;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.BaseFragment;
import unnamed.ConversationFragment;
import unnamed.ConversationParticipantsLoader;
import unnamed.DeepLinkHelper;
import android.support.v4.app.FragmentTransaction;
import unnamed.InviteInputFragment;
import unnamed.InviteProfileFragment;
import unnamed.InviteRepository;
import unnamed.ListJoiner;
import unnamed.MessageInputFragment;

public class ConversationActivity extends ArgumentsActivity implements ConversationFragment.ConversationFragmentListener, MessageInputFragment.MessageInputListener, InviteInputFragment.InviteInputListener {

    /**
     * Last value requested through setMessageInputEnabled, kept so it can be applied to a message
     * input fragment created after the request.
     */
    private boolean inputEnabled;

    @Override
    public BaseFragment getMainFragment() {
        return getConversationFragment();
    }

    /**
     * False while the screen shows a message request; set to true once the message input is shown.
     */
    private boolean fullConversation;
    /**
     * Participant usernames joined with commas; null until onConversationLoaded resolves the
     * users.
     */
    private String conversationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        final ConversationInvite invite = getIntent().getParcelableExtra("PARAM_INVITE");
        String conversationId = getIntent().getStringExtra("PARAM_CONVERSATION_ID");
        String inviteId = getIntent().getStringExtra("PARAM_INVITE_ID");

        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and only the two fields need restoring here.
        if (savedInstanceState == null) {
            if (invite != null) {
                showInviteFragments(invite);
                // dismissNotification receives the invite's deep link from buildInviteLink, so the
                // matching notification is removed once the invite is shown.
                NotificationService.dismissNotification(ConversationActivity.this, buildInviteLink(invite));
            } else if (!TextUtils.isEmpty(inviteId) && !TextUtils.isEmpty(conversationId)) {
                // When only ids are passed, the invite is fetched first. On error a message is shown
                // and the screen closes, and no notification is dismissed on this path.
                InviteRepository.getInstance(this).fetchInvite(conversationId, inviteId, new ApiCallback.Callback<ConversationInvite>() {
                    @Override
                    public void onSuccess(ConversationInvite invite) {
                        showInviteFragments(invite);
                    }

                    @Override
                    public void onError(Exception exception) {
                        String message = exception.getLocalizedMessage();
                        Toast.makeText(ConversationActivity.this, message != null ? message : exception.toString(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            } else {
                // With no invite and not both ids, the screen opens straight into a full
                // conversation; passing false means there is no profile fragment to remove and no
                // input focus is requested.
                showConversationInput(false);
            }
        } else {
            fullConversation = savedInstanceState.getBoolean("PARAM_FULL_CONVERSATION");
            conversationTitle = savedInstanceState.getString("PARAM_CONVERSATION_TITLE");

            // If the fragment is not attached yet, onAttachFragment applies the same flags when it
            // attaches.
            ConversationFragment conversationFragment = getConversationFragment();
            if (conversationFragment != null) {
                conversationFragment.setFullConversation(fullConversation);
                conversationFragment.setMessageRequest(!fullConversation);
                invalidateOptionsMenu();
            }
        }

        updateTitle();
    }

    private String buildInviteLink(ConversationInvite invite) {
        String scheme = DeepLinkHelper.getInstance(this).getScheme();
        return String.format("%s://messages/requests?conversationID=%s&messageRequestID=%s", scheme, invite.conversation_id, invite.getID());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_FULL_CONVERSATION", fullConversation);
        outState.putString("PARAM_CONVERSATION_TITLE", conversationTitle);
    }

    @Override
    public void onAttachFragment(BaseFragment fragment) {
        super.onAttachFragment(fragment);
            // Message-request mode is always the inverse of fullConversation;
            // invalidateOptionsMenu asks for the menu to be rebuilt after the flags change.
            if (fragment instanceof ConversationFragment) {
            ((ConversationFragment)fragment).setFullConversation(fullConversation);
            ((ConversationFragment)fragment).setMessageRequest(!fullConversation);
            invalidateOptionsMenu();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_conversation;
    }

    /**
     * Each fragment gets its own Bundle holding the same invite, and both are added in one
     * transaction, to the input bar and the profile container.
     */
    private void showInviteFragments(ConversationInvite invite) {
        InviteInputFragment inviteInputFragment = new InviteInputFragment();
        Bundle args = new Bundle();
        args.putParcelable("PARAM_INVITE", invite);
        inviteInputFragment.setArguments(args);

        InviteProfileFragment inviteProfileFragment = new InviteProfileFragment();
        args = new Bundle();
        args.putParcelable("PARAM_INVITE", invite);
        inviteProfileFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.input_bar, inviteInputFragment, "inviteInput");
        t.add(R.id.invite_profile, inviteProfileFragment, "inviteProfile");
        t.commit();
    }

    private InviteProfileFragment getInviteProfileFragment() {
        return (InviteProfileFragment) getSupportFragmentManager().findFragmentByTag("inviteProfile");
    }

    /**
     * Called with false for a conversation opened directly and with true after an invite is
     * accepted. replace puts the message input in place of whatever occupies the input bar, which
     * on the accept path is the invite input.
     */
    private void showConversationInput(boolean transition) {
        final MessageInputFragment fragment = new MessageInputFragment();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (transition) {
            // Only the accept path has an invite profile fragment to remove.
            t.remove(getInviteProfileFragment());
        }
        t.replace(R.id.input_bar, fragment, "conversationInput");
        t.commit();

        fullConversation = true;
        ConversationFragment conversationFragment = getConversationFragment();
        if (conversationFragment != null) {
            conversationFragment.setFullConversation(true);
            conversationFragment.setMessageRequest(false);
            invalidateOptionsMenu();
        }

        updateTitle();

        if (transition) {
            // Posted so it runs after the committed transaction, which executes asynchronously. It
            // re-applies inputEnabled because an earlier setMessageInputEnabled call found no
            // message input fragment to update.
            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    fragment.focusInput();
                    setMessageInputEnabled(inputEnabled);
                }
            });
        }
    }

    private MessageInputFragment getConversationInputFragment() {
        return (MessageInputFragment) getSupportFragmentManager().findFragmentByTag("conversationInput");
    }

    @Override
    protected BaseFragment createContentFragment() {
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.setHasOptionsMenu(true);
        return conversationFragment;
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        // The title becomes the usernames joined with ", ", for example "ann, bob"; updateTitle
        // shows it only in full-conversation mode.
        ConversationParticipantsLoader.getInstance(this).loadUsers(conversation.getParticipants(), true, new ConversationParticipantsLoader.ParticipantsCallback() {
            @Override
            public void onUsersLoaded(List<User> users) {
                conversationTitle = ListJoiner.join(users, new ListJoiner.NameExtractor<User>() {
                    @Override
                    public String getName(User user) {
                        return user.username;
                    }
                }, ", ");
                updateTitle();
            }
        });
    }

    private void updateTitle() {
        // Request mode always shows the fixed message-request title; full mode with no names
        // resolved yet leaves the current title unchanged.
        if (!TextUtils.isEmpty(conversationTitle) && fullConversation) {
            setTitle(conversationTitle);
        } else if (!fullConversation) {
            setTitle(R.string.dm_message_request);
        }
    }

    @Override
    public void setMessageInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        // Null while the invite input still occupies the bar; the value kept in inputEnabled is
        // applied after acceptance.
        MessageInputFragment messageInputFragment = getConversationInputFragment();
        if (messageInputFragment != null) {
            messageInputFragment.setInputEnabled(enabled);
        }
    }

    public ConversationFragment getConversationFragment() {
        return (ConversationFragment) super.getMainFragment();
    }

    @Override
    public void onInviteAccepted() {
        showConversationInput(true);
    }

    @Override
    public void onInviteDeclined() {
        // Declining is reported to the caller as RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSendMessage(String message) {
        getConversationFragment().sendMessage(message);
    }

    @Override
    public void onMessageInputFocused() {

    }

    @Override
    public void onConversationClosed() {
        finish();
    }

}
