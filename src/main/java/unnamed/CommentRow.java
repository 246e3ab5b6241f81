/*
 * Binds a single comment row: the author, the formatted comment text and the author's impact
 * score, plus two tap targets. A tap on the inner commentRow view goes to the
 * CommentActionListener with the node and its comment id. A tap on the whole item goes to the
 * inherited listener's onMarkAnswerClicked. The whole item is clickable only while the current
 * user is the case author.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

public class CommentRow extends CommentAdapterDelegate {
    public interface CommentActionListener {
        void onCommentClicked(ItemHolder holder, CommentNode commentNode, String commentId);
    }

    private final CommentActionListener commentActionListener;
    private final CommentTextFormatter metaBinder;

    public CommentRow(CommentActions commentActions, CommentActionListener commentActionListener) {
        super(commentActions);
        this.commentActionListener = commentActionListener;
        // Link taps inside the comment text go to the same CommentActions object given to the
        // superclass.
        metaBinder = new CommentTextFormatter().setLinkListener(commentActions);
    }

    @Override
    public void onAttached(ItemHolder holder) {
        setupReplyAction(holder);
        holder.findView(R.id.commentRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentNode node = readValue(holder);
                commentActionListener.onCommentClicked(holder, node, node.comment._id);
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMarkAnswerClicked(holder, readValue(holder));
            }
        });
    }

    @Override
    protected void bindComment(CommentNode commentNode, ItemHolder holder) {
        boolean isAuthor = commentNode.contentItem.isUserCaseAuthor(ProfileManager.getInstance().getUsername());
        // This runs after onAttached has set the item's click listener, which makes the view
        // clickable. Setting clickable here then turns the mark-answer tap off for non-authors.
        holder.getItemView().setClickable(isAuthor);
        bindAuthor(commentNode, holder);
        metaBinder.bindCommentText(commentNode.contentItem, commentNode.comment, holder);
        View bestAnswerRow = holder.findView(R.id.best_answer_row);
        View bestAnswerLabel = holder.findView(R.id.best_answer_label);
        // Both best-answer views are always hidden by this binder, including when a recycled row
        // had them visible.
        bestAnswerRow.setVisibility(View.GONE);
        bestAnswerLabel.setVisibility(View.GONE);
        if (commentNode.comment != null) {
            ImpactFactorView impactFactorView = holder.findView(R.id.impact_view);
            impactFactorView.setImpactScore(commentNode.comment.author.getImpactScore());
        }
    }
}
