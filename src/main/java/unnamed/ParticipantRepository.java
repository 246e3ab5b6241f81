package unnamed;

import com.caltevik.android.api.content.Conversation;
import com.caltevik.android.api.content.HALRef;
import com.caltevik.android.api.content.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the users behind conversation participants (their profile links) and keeps them by id.
 */
public class ParticipantRepository {
    public interface Listener {
        void onParticipantsLoaded(List<User> users);
    }

    private static ParticipantRepository instance;
    private final Map<String, User> users = new HashMap<>();

    public static synchronized ParticipantRepository getInstance() {
        if (instance == null) instance = new ParticipantRepository();
        return instance;
    }

    public User getUser(String id) {
        return users.get(id);
    }

    /**
     * The listener gets the users in the participants' order, without the current user when
     * excludeSelf is set; a participant that can't be loaded is left out.
     */
    public void loadParticipants(List<HALRef> participants, boolean excludeSelf, final Listener listener) {
        String myId = SessionManager.getInstance().getCurrentUser() == null ? null : SessionManager.getInstance().getCurrentUser().getID();
        final List<HALRef> refs = new ArrayList<>();
        for (HALRef ref : participants) if (!excludeSelf || !ref.getID().equals(myId)) refs.add(ref);
        final int[] pending = {refs.size()};
        if (refs.isEmpty()) listener.onParticipantsLoaded(new ArrayList<User>());
        for (final HALRef ref : refs) {
            if (users.containsKey(ref.getID())) {
                done(refs, pending, listener);
                continue;
            }
            DMApi.getInstance().fetchUser(ref.getFirstLink(Conversation.LINK_PARTICIPANT_PROFILE).getHref(null), new ApiCallback<User>() {
                @Override public void onSuccess(User result) {
                    users.put(ref.getID(), result);
                    done(refs, pending, listener);
                }

                @Override public void onFailure(Exception e) {
                    done(refs, pending, listener);
                }
            });
        }
    }

    private void done(List<HALRef> refs, int[] pending, Listener listener) {
        if (--pending[0] > 0) return;
        List<User> loaded = new ArrayList<>();
        for (HALRef ref : refs) if (users.containsKey(ref.getID())) loaded.add(users.get(ref.getID()));
        listener.onParticipantsLoaded(loaded);
    }
}
