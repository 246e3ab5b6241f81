/*
 * Shows a progress state while the invite's participants load, then writes the sender's name and
 * the invite's messages into the body.
 */
package unnamed;

import com.caltevik.android.api.content.ConversationInvite;
import com.caltevik.android.api.content.Message;
import com.caltevik.android.api.content.User;

import java.util.List;

/**
 * Who sent a message request (PARAM_INVITE) and what it says.
 */
public class InviteProfileFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_message_request));
        final ConversationInvite invite = getArguments().getParcelable("PARAM_INVITE");
        showProgress(true);
        ParticipantRepository.getInstance().loadParticipants(invite.getParticipants(), false, new ParticipantRepository.Listener() {
            @Override public void onParticipantsLoaded(List<User> users) {
                if (!isAdded()) return;
                showProgress(false);
                // The sender is looked up in the repository after loading, not in the users passed
                // back; if absent, the name is empty.
                User sender = ParticipantRepository.getInstance().getUser(invite.senderId);
                StringBuilder body = new StringBuilder(getString(R.string.dm_invite_from, sender == null ? "" : sender.getUsername()));
                // Messages follow the header, each after a blank line, e.g. header, blank line,
                // "Hi", blank line, "Are you free?".
                for (Message message : invite.getMessages()) body.append("\n\n").append(message.text);
                text(R.id.dm_body, body);
            }
        });
    }
}
