/*
 * Shows one conversation's messages as "sender: text" lines. An invite argument puts it in invite
 * mode: the invite's own messages show and input stays disabled until setFullConversation(true).
 * With a conversation id outside invite mode, each resume fetches the conversation from the
 * server. Without an id, the first send creates a conversation with the PARAM_USER_IDS users. The
 * host activity must implement Listener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Message;
import com.caltevik.android.api.content.SuperConversation;
import com.caltevik.android.api.content.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation. It shows an invite's messages until it is a full conversation,
 * a new conversation (PARAM_USER_IDS) until its id is set, and otherwise loads the conversation.
 */
public class ConversationFragment extends BaseFragment {
    public interface Listener {
        void onConversationLoaded(Conversation conversation);

        void onInputEnabledChanged(boolean enabled);

        void onBack();
    }

    private String conversationId;
    private ConversationInvite invite;
    private boolean inviteMode, fullConversation, menuEnabled;
    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        invite = args.getParcelable("PARAM_INVITE");
        // An invite id alone also means invite mode; invite is then null and load shows the empty
        // view.
        inviteMode = invite != null || args.getString("PARAM_INVITE_ID") != null;
        // On recreation the saved id wins over the argument. The null check keeps an id already
        // given to setConversationId.
        if (conversationId == null) conversationId = savedInstanceState != null ? savedInstanceState.getString("PARAM_CONVERSATION_ID") : args.getString("PARAM_CONVERSATION_ID");
        // The invite's conversation id is only a fallback; in invite mode it is fetched only after
        // setFullConversation(true).
        if (conversationId == null && invite != null) conversationId = invite.conversation_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm_list, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.dm_list)).setAdapter(adapter);
        empty = view.findViewById(R.id.dm_empty);
        empty.setText(R.string.dm_no_messages);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PARAM_CONVERSATION_ID", conversationId);
    }

    private Listener listener() {
        return (Listener) getActivity();
    }

    private void load() {
        // Before onCreateView there is nothing to fill; onResume calls load again later.
        if (adapter == null) return;
        if (conversationId != null && (fullConversation || !inviteMode)) {
            DMApi.getInstance().fetchConversation(conversationId, new ApiCallback<Conversation>() {
                @Override public void onSuccess(Conversation result) {
                    if (!isAdded()) return;
                    show(result);
                    listener().onConversationLoaded(result);
                    listener().onInputEnabledChanged(true);
                }

                @Override public void onFailure(Exception e) {
                    if (isAdded()) ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
                }
            });
        } else {
            if (invite != null) show(invite);
            else empty.setVisibility(View.VISIBLE);
            // Input is enabled for a new conversation that has no id yet, and disabled in invite
            // mode.
            listener().onInputEnabledChanged(!inviteMode);
        }
    }

    private void show(final SuperConversation conversation) {
        // Participants are loaded first so that getUser can resolve each sender's name.
        ParticipantRepository.getInstance().loadParticipants(conversation.getParticipants(), false, new ParticipantRepository.Listener() {
            @Override public void onParticipantsLoaded(List<User> users) {
                if (!isAdded()) return;
                CurrentUser me = SessionManager.getInstance().getCurrentUser();
                adapter.clear();
                for (Message message : conversation.getMessages()) {
                    User sender = ParticipantRepository.getInstance().getUser(message.getSenderId());
                    // Own messages get the dm_you label, and unknown senders get an empty name.
                    String name = me != null && message.getSenderId().equals(me.getID()) ? getString(R.string.dm_you) : sender != null ? sender.getUsername() : "";
                    adapter.add(name + ": " + message.text);
                }
                empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Sends a message: the first one of a new conversation creates it with the chosen users. */
    public void send(String text, final ApiCallback<Conversation> callback) {
        if (conversationId == null) {
            List<String> userIds = getArguments() == null ? null : getArguments().getStringArrayList("PARAM_USER_IDS");
            // This path neither sets conversationId nor reloads; the callback gets the create
            // result directly.
            DMApi.getInstance().createConversation(userIds == null ? new ArrayList<String>() : userIds, text, callback);
            return;
        }
        DMApi.getInstance().sendMessage(conversationId, text, new ApiCallback<Message>() {
            @Override public void onSuccess(Message result) {
                // Reloads the whole conversation after sending; the callback receives null instead
                // of the sent message.
                load();
                callback.onSuccess(null);
            }

            @Override public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        // Loads at once, while setFullConversation waits until the fragment is resumed.
        load();
    }

    public void setFullConversation(boolean fullConversation) {
        this.fullConversation = fullConversation;
        // When not resumed, the next onResume loads with the new flag.
        if (isResumed()) load();
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }
}
