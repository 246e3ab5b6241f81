/*
 * Declares the callbacks a comment row fires for its actions. Each callback gets the row's holder
 * and its comment node. Link, text and index clicks come from the two parent listeners.
 */
package unnamed;

import com.caltevik.android.api.content.CommentNode;

public abstract interface CommentActions extends LinkActionListener, ItemIndexClickListener {
    void onCommentUrlClick(CharSequence url);

    void onShareClicked(ItemHolder commentHolder, CommentNode commentNode);

    /**
     * upvote picks the direction; DetailCommentDelegate treats a repeat in the same direction as
     * withdrawing the vote.
     */
    void onVoteClicked(ItemHolder commentHolder, CommentNode commentNode, boolean upvote);

    void onDeleteClicked(ItemHolder commentHolder, CommentNode commentNode);

    void onTranslateClicked(ItemHolder commentHolder, CommentNode commentNode);

    void onFlagClicked(ItemHolder commentHolder, CommentNode commentNode);

    void onShowRepliesClicked(ItemHolder commentHolder, CommentNode commentNode);

    void onMarkAnswerClicked(ItemHolder commentHolder, CommentNode commentNode);

    void onShowParentClicked(ItemHolder commentHolder, CommentNode commentNode);
}
