/*
 * Binds a collapsed-replies row: a pluralized count of hidden replies, a click handler on that
 * count, and the horizontal alignment of the count and its separator. The handler is set once per
 * holder in onAttached. At click time it calls readValue(holder) instead of capturing a value, so
 * it reports whatever is bound then. bindTo also decides whether a bottom separator and margin are
 * shown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.android.api.content.CommentNode;

public class CommentCountBinder extends ContentSection<CommentThread.CollapsedReplies> {
    private final CountListener listener;

    public interface CountListener {
        void onCountClick(CommentThread.CollapsedReplies replies);
    }

    public CommentCountBinder(CountListener countListener) {
        listener = countListener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.findView(R.id.comment_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCountClick(readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(CommentThread.CollapsedReplies replies, ItemHolder holder) {
        super.bindTo(replies, holder);
        TextView countView = holder.findView(R.id.comment_count);
        View separator = holder.findView(R.id.separator);
        // The hidden count is used twice: once to pick the plural form and once as the format
        // argument.
        countView.setText(holder.getContext().getResources().getQuantityString(R.plurals.hidden_replies, replies.getHiddenCount(), Integer.valueOf(replies.getHiddenCount())));
        // Align with the indentation of the last comment in the group
        int anchorId = R.id.tag_indent_level_1;
        // Only level 1 keeps the level-1 indent tag as the anchor; any other level, including 0,
        // anchors to the other-level tag.
        if (((CommentNode) replies.getItem(replies.getItemCount() - 1)).level != 1) {
            anchorId = R.id.tag_indent_other_level;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
        // The count and the separator share the same anchor so they line up.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorId);
        countView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams separatorParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
        separatorParams.addRule(RelativeLayout.RIGHT_OF, anchorId);
        separator.setLayoutParams(separatorParams);
        adjustMargins(holder);
    }

    /**
     * Shows the bottom separator and its bottom margin together, or hides both and sets the margin
     * to 0, so the spacing always matches the separator.
     */
    private void adjustMargins(ItemHolder holder) {
        View itemView = holder.getItemView();
        View bottomSeparator = holder.findView(R.id.bottom_separator);
        boolean showSeparator = true;
        // The separator is dropped only for a card_detail_comment row whose holder.extra comment
        // node is not at level 0. Every other row keeps it.
        if (holder.viewType == R.layout.card_detail_comment && ((CommentNode) holder.extra).level != 0) {
            showSeparator = false;
        }
        bottomSeparator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // The margin is written back through setLayoutParams so the changed value is applied.
        marginLayoutParams.bottomMargin = showSeparator ? holder.getContext().getResources().getDimensionPixelOffset(R.dimen.comment_count_bottom_margin) : 0;
        itemView.setLayoutParams(marginLayoutParams);
    }
}
