/*
 * Shows one direct-message thread in either invite mode or full conversation mode. Launched with
 * an invite parcel, it adds invite input and profile fragments at once and cancels the invite's
 * notification. With only conversation and invite ids it fetches the invite first, and otherwise
 * it goes straight to the message input. Accepting an invite swaps the invite fragments for a
 * MessageInputFragment. fullConversation then drives the conversation fragment's mode, its menu
 * and the title, and it is saved with the title so recreation restores them. createFragment builds
 * a ConversationFragment, which getConversationFragment reads back by casting the base class's
 * getFragment.
 */
package com.caltevik.android.ui.screens.dm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.api.content.User;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.ConversationFragment;
import unnamed.DeepLinkScheme;
import unnamed.InviteCallback;
import unnamed.InviteInputFragment;
import unnamed.InviteProfileFragment;
import unnamed.InviteRepository;
import unnamed.JoinUtils;
import unnamed.MessageInputFragment;
import unnamed.NotificationUtils;
import unnamed.ParticipantRepository;
import unnamed.ToastHelper;

public class ConversationActivity extends ArgumentsActivity implements ConversationFragment.Listener, MessageInputFragment.Listener, InviteInputFragment.Listener {
    /**
     * False while an invite is shown, true once the message input is in place. It picks the title
     * and disables the conversation fragment's menu when true.
     */
    private boolean fullConversation;
    /**
     * Last value from onInputEnabledChanged, kept so it can be reapplied to an input fragment that
     * did not exist yet when the value arrived.
     */
    private boolean inputEnabled;
    /**
     * Usernames of the participants joined with ", ", null until they load; it is shown only in
     * full mode.
     */
    private String conversationTitle;

    @Override
    public BaseFragment getFragment() {
        return getConversationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        final ConversationInvite invite = getIntent().getParcelableExtra("PARAM_INVITE");
        String conversationId = getIntent().getStringExtra("PARAM_CONVERSATION_ID");
        String inviteId = getIntent().getStringExtra("PARAM_INVITE_ID");
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and only the saved flags are reapplied below.
        if (savedInstanceState == null) {
            if (invite != null) {
                showInviteFragments(invite);
                String inviteDeepLink = buildInviteUri(invite);
                // The invite's deep-link string is handed to NotificationUtils.cancel, tying the
                // opened invite to the notification built for it.
                NotificationUtils.cancel(this, inviteDeepLink);
            } else if (!TextUtils.isEmpty(inviteId) && !TextUtils.isEmpty(conversationId)) {
                // With only ids, the invite is fetched first. On failure nothing is added, a
                // message is shown and the screen is closed.
                InviteRepository.INSTANCE.getApi().fetchInvite(conversationId, inviteId, new InviteCallback.Listener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The fetch result is cast to ConversationInvite and shown exactly as if
                        // it had come in the launch intent.
                        showInvite((ConversationInvite) result);
                    }

                    public void showInvite(ConversationInvite invite) {
                        showInviteFragments(invite);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastHelper.show(ConversationActivity.this, R.string.error_generic_retry, Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            } else {
                // No invite: full mode from the start; false means no profile fragment is removed
                // and no keyboard is raised.
                showConversationInput(false);
            }
        } else {
            fullConversation = savedInstanceState.getBoolean("PARAM_FULL_CONVERSATION");
            conversationTitle = savedInstanceState.getString("PARAM_CONVERSATION_TITLE");
            // The restored fragment may be attached before these flags are read, so its mode and
            // menu are set again from the saved values.
            ConversationFragment conversationFragment = getConversationFragment();
            if (conversationFragment != null) {
                conversationFragment.setFullConversation(fullConversation);
                conversationFragment.setMenuEnabled(!fullConversation);
                invalidateOptionsMenu();
            }
        }
        // Runs on every path; in the fetch path fullConversation is still false, so the
        // new-message title shows until an invite is accepted.
        updateTitle();
    }

    private String buildInviteUri(ConversationInvite invite) {
        DeepLinkScheme deepLinkScheme = new DeepLinkScheme(ConversationActivity.this);
        String scheme = deepLinkScheme.getScheme();

        String uriFormat = "%s://messages/requests?conversationID=%s&messageRequestID=%s";
        return String.format(uriFormat, scheme, invite.conversation_id, invite.getID());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_FULL_CONVERSATION", fullConversation);
        outState.putString("PARAM_CONVERSATION_TITLE", conversationTitle);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps any conversation fragment attached later in line with fullConversation, so its
        // mode and menu match the current state.
        if (fragment instanceof ConversationFragment) {
            ConversationFragment conversationFragment = (ConversationFragment) fragment;
            conversationFragment.setFullConversation(fullConversation);
            conversationFragment.setMenuEnabled(!fullConversation);
            invalidateOptionsMenu();
        }
    }

    /**
     * Both fragments get the same invite parcel under PARAM_INVITE. The "inviteProfile" tag lets
     * showConversationInput find and remove the profile later.
     */
    private void showInviteFragments(ConversationInvite invite) {
        InviteInputFragment inputFragment = new InviteInputFragment();
        Bundle inputArgs = new Bundle();
        inputArgs.putParcelable("PARAM_INVITE", invite);
        inputFragment.setArguments(inputArgs);

        InviteProfileFragment profileFragment = new InviteProfileFragment();
        Bundle profileArgs = new Bundle();
        profileArgs.putParcelable("PARAM_INVITE", invite);
        profileFragment.setArguments(profileArgs);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.messageInputContainer, inputFragment, "inviteInput");
        fragmentTransaction.add(R.id.conversationContainer, profileFragment, "inviteProfile");
        fragmentTransaction.commit();
    }

    private InviteProfileFragment getInviteProfileFragment() {
        return (InviteProfileFragment) getSupportFragmentManager().findFragmentByTag("inviteProfile");
    }

    private void showConversationInput(boolean fromInvite) {
        final MessageInputFragment inputFragment = new MessageInputFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fromInvite) {
            // Only the profile is removed explicitly; replace on messageInputContainer below drops
            // the invite input fragment that sits there.
            fragmentTransaction.remove(getInviteProfileFragment());
        }
        fragmentTransaction.replace(R.id.messageInputContainer, inputFragment, "conversationInput");
        fragmentTransaction.commit();
        // Set before the post below, so updateTitle and any fragment attached meanwhile already
        // see full mode.
        fullConversation = true;
        ConversationFragment conversationFragment = getConversationFragment();
        if (conversationFragment != null) {
            conversationFragment.setFullConversation(true);
            conversationFragment.setMenuEnabled(false);
            invalidateOptionsMenu();
        }
        updateTitle();

        if (fromInvite) {
            // Posted to the content view's queue because commit does not run the transaction at
            // once. The keyboard and the remembered inputEnabled are applied to the new input
            // fragment afterwards.
            findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    inputFragment.showKeyboard();
                    ConversationActivity.this.onInputEnabledChanged(inputEnabled);
                }
            });
        }
    }

    private MessageInputFragment getConversationInputFragment() {
        return (MessageInputFragment) getSupportFragmentManager().findFragmentByTag("conversationInput");
    }

    @Override
    public BaseFragment createFragment() {
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.setHasOptionsMenu(true);
        return conversationFragment;
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        ParticipantRepository.getInstance().loadParticipants(conversation.getParticipants(), true, new ParticipantRepository.Listener() {
            @Override
            public void onParticipantsLoaded(List<User> users) {
                // Usernames are joined with ", "; for example, users ana and bo give "ana, bo".
                // The title is then refreshed, which takes effect only in full mode.
                conversationTitle = JoinUtils.join(users, new JoinUtils.Formatter<User>() {
                    @Override
                    public String format(User item) {
                        return item.getUsername();
                    }
                }, ", ");
                updateTitle();
            }
        });
    }

    private void updateTitle() {
        // Full mode with a title shows the title, and invite mode shows the new-message string.
        // Full mode before participants load leaves the current title untouched.
        if (!TextUtils.isEmpty(conversationTitle) && fullConversation) {
            setTitle(conversationTitle);
        } else if (!fullConversation) {
            setTitle(R.string.activity_new_message_title);
        }
    }

    @Override
    public void onInputEnabledChanged(boolean enabled) {
        // Stored first so it can be replayed after an invite is accepted; before that the input
        // fragment is absent and the lookup returns null.
        inputEnabled = enabled;
        MessageInputFragment inputFragment = getConversationInputFragment();
        if (inputFragment != null) {
            inputFragment.setInputEnabled(enabled);
        }
    }

    public ConversationFragment getConversationFragment() {
        return (ConversationFragment) super.getFragment();
    }

    @Override
    public void onNextClicked() {
    }

    @Override
    public void onInviteAccepted() {
        showConversationInput(true);
    }

    @Override
    public void onInviteDeclined() {
        // Declining closes the screen with RESULT_OK and no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConversationIdReceived(String conversationId) {
        getConversationFragment().setConversationId(conversationId);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_conversation;
    }
}
