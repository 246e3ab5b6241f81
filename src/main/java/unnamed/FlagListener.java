package unnamed;

/**
 * Told by FlagReceiver when an item or a comment was flagged.
 */
public interface FlagListener {
    void onItemFlagged(String itemId);

    void onCommentFlagged(String itemId, String commentId);
}
