/*
 * Binds comment rows in a profile list. On attach it sets one click listener per row holder. That
 * listener reads the item bound at click time and passes its content item and id to the listener
 * given at construction.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.ContentItem;

/**
 * A comment row in a profile list: a tap opens the comment on its case.
 */
public class CommentBinder extends BaseItemBinder<CommentNode> {

    public interface CommentListener {
        void onCommentClick(ItemHolder holder, ContentItem image, String commentId);

        void onLinkClick(CharSequence linkText);
    }

    private final CommentListener listener;

    public CommentBinder(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than at attach, since a holder is rebound to other
                // comments as the list scrolls.
                CommentNode node = getBoundItem(holder);
                listener.onCommentClick(holder, node.contentItem, node._id);
            }
        });
    }
}
