/*
 * Flattens a comment tree into adapter rows, depth first: an optional entry row, then each comment
 * followed by its visible replies and, when some are cut off, a CollapsedReplies row. How many
 * replies a group shows is read from and written to the state cache under the parent's id and the
 * key "maxlength", so it outlives each rebuild. Every mutator ends in rebuild, which regenerates
 * all rows and notifies observers through onChanged.
 */
package unnamed;

import com.caltevik.android.api.content.CommentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comments of one detail tab as rows: every shown comment, followed where replies are cut
 * short by a row that counts the hidden ones. How many replies a comment shows is kept in the
 * state cache, under the comment's id.
 */
public class CommentThread extends ObservableDataHolder {
    private static final int SHOWN_REPLIES = 2;
    /**
     * Sentinel row, recognised by identity in getItemViewType and getItemId.
     */
    private static final Object ENTRY = new Object();

    private final ParcelableMap stateCache;
    private final List<Object> rows = new ArrayList<>();
    private List<CommentNode> comments;
    private boolean showEntry;

    public CommentThread(ParcelableMap stateCache) {
        this.stateCache = stateCache;
    }

    public void setComments(List<CommentNode> comments) {
        this.comments = comments;
        rebuild();
    }

    public List<CommentNode> getComments() {
        return comments;
    }

    public void clear() {
        comments = null;
        rebuild();
    }

    public void setShowEntry(boolean showEntry) {
        this.showEntry = showEntry;
        rebuild();
    }

    /**
     * Opens every reply group on the way to the comment, so its row is shown.
     */
    public void selectComment(String commentId) {
        CommentNode node = CommentNode.find(comments, commentId);
        // Walks from the comment's parent up to the root and stores Integer.MAX_VALUE for each
        // ancestor, so addRows then shows all their replies; an id that finds no node only
        // rebuilds.
        for (CommentNode parent = node != null ? node.parent : null; parent != null; parent = parent.parent) {
            stateCache.put(parent._id, "maxlength", Integer.MAX_VALUE);
        }
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        // With no comments there are no rows at all, not even the entry row.
        if (comments != null) {
            if (showEntry) {
                rows.add(ENTRY);
            }
            addRows(comments);
        }
        onChanged();
    }

    private void addRows(List<CommentNode> nodes) {
        for (CommentNode node : nodes) {
            rows.add(node);
            if (node.children == null || node.children.isEmpty()) {
                continue;
            }
            CollapsedReplies replies = new CollapsedReplies(node._id, node.children);
            // Recurses into the first maxLength children only; with 5 replies and the default 2
            // this adds two reply rows and then a CollapsedReplies row hiding 3. Math.min keeps
            // subList in range when the stored length exceeds the count, as with
            // Integer.MAX_VALUE.
            addRows(node.children.subList(0, Math.min(replies.getMaxLength(), node.children.size())));
            if (replies.getHiddenCount() > 0) {
                rows.add(replies);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row == ENTRY) {
            return CommentThreadAdapter.verifyPromptTypeId;
        }
        return row instanceof CollapsedReplies ? CommentThreadAdapter.treeTypeId : CommentThreadAdapter.commentTypeId;
    }

    @Override
    public long getItemId(int position) {
        Object row = rows.get(position);
        if (row == ENTRY) {
            return CommentThreadAdapter.verifyPromptTypeId;
        }
        // Collapsed rows hash "more:" plus the parent id, so their id differs from that parent
        // comment's own id hash.
        return row instanceof CollapsedReplies ? ("more:" + ((CollapsedReplies) row).key).hashCode() : ((CommentNode) row)._id.hashCode();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    /**
     * The replies of one comment, of which only the first getMaxLength() are shown.
     */
    public class CollapsedReplies {
        public final String key;
        private final List<CommentNode> replies;
        private int maxLength;

        CollapsedReplies(String key, List<CommentNode> replies) {
            this.key = key;
            this.replies = replies != null ? replies : Collections.<CommentNode>emptyList();
            // A new CollapsedReplies is built on every rebuild, so the stored length, when
            // present, replaces the default of 2 each time.
            Integer stored = stateCache.get(key, "maxlength");
            maxLength = stored != null ? stored : SHOWN_REPLIES;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getHiddenCount() {
            // Math.max keeps the count at zero when maxLength is at least the reply count, as with
            // Integer.MAX_VALUE.
            return Math.max(0, replies.size() - maxLength);
        }

        public int getItemCount() {
            return Math.min(replies.size(), maxLength);
        }

        public Object getItem(int index) {
            return replies.get(index);
        }

        /**
         * Shows all replies of the group.
         */
        public void update() {
            // The cache write must come before rebuild: rebuild creates new CollapsedReplies
            // objects that read their length from the cache, and this object's own field is then
            // discarded.
            maxLength = replies.size();
            stateCache.put(key, "maxlength", maxLength);
            rebuild();
        }
    }
}
