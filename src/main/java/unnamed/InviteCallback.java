package unnamed;

/**
 * Callback of an invite (message request) fetch; the result is the ConversationInvite.
 */
public interface InviteCallback {
    interface Listener extends ApiCallback<Object> {
    }
}
