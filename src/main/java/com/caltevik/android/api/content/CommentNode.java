/*
 * Holds one node of a comment tree that arrives with only ids and child lists, and links it to its
 * Comment, parent and depth once init runs. Calling initAll on the top-level list with a null
 * parent fills the whole tree, because init recurses into each child list. The two find methods
 * search that tree. Only _id, parentID and children cross a Parcel, so a node read back must go
 * through init again before comment, level or parent are used.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class CommentNode implements Parcelable {
    public String _id;
    public String parentID;
    public List<CommentNode> children;
    public int level;
    public Comment comment;
    public boolean inPagedSection;
    public boolean isNewComment;
    public ContentItem contentItem;
    public CommentNode parent;

    public CommentNode()
    {
    }

    /**
     * Skips the list when it is null or empty, or when its first node already has a comment, so a
     * linked tree is not walked again; only the first node is checked.
     */
    public static void initAll(List<CommentNode> list, ContentItem item, CommentNode parent, boolean inPagedSection, List<String> newCommentIds)
    {
        if (list != null && !list.isEmpty() && list.get(0).comment == null) {
            for (CommentNode comment : list) {
                comment.init(item, parent, inPagedSection, newCommentIds);
            }
        }
    }

    public void init(ContentItem item, CommentNode parent, boolean inPagedSection, List<String> newCommentIds) {
        contentItem = item;
        comment = item.getComment(_id);
        this.parent = parent;
        // Depth counts from the top: a top-level node gets 0, its child 1, a grandchild 2.
        level = this.parent == null ? 0 : this.parent.level + 1;
        this.inPagedSection = inPagedSection;
        isNewComment = newCommentIds != null && newCommentIds.contains(_id);
        initAll(children, item, this, inPagedSection, newCommentIds);
    }

    /**
     * Depth-first search that checks each node before its subtree and returns the first match in
     * that order; returns null when nothing matches or the list is null.
     */
    public static CommentNode find(List<CommentNode> list, String searchID) {
        if (list != null) {
            for (CommentNode comment : list) {
                if (TextUtils.equals(comment._id, searchID)) {
                    return comment;
                } else {
                    CommentNode found = find(comment.children, searchID);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * When no node has id lookForChildrenOfID, the top-level list is searched instead. Returns the
     * first child whose comment text and username both match.
     */
    public static CommentNode find(List<CommentNode> list, String lookForChildrenOfID, String text, String username) {
        CommentNode parentNode = find(list, lookForChildrenOfID);
        List<CommentNode> childList = parentNode != null ? parentNode.children : list;
        for (CommentNode child : childList) {
            if (TextUtils.equals(child.comment.text, text) && TextUtils.equals(child.comment.username, username)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.parentID);
        dest.writeTypedList(this.children);
    }

    public CommentNode(Parcel in) {
        this._id = in.readString();
        this.parentID = in.readString();
        this.children = in.createTypedArrayList(CommentNode.CREATOR);
    }

    public static final Creator<CommentNode> CREATOR = new Creator<CommentNode>() {
        @Override
        public CommentNode createFromParcel(Parcel source) {
            return new CommentNode(source);
        }

        @Override
        public CommentNode[] newArray(int size) {
            return new CommentNode[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentNode that = (CommentNode) o;

        // Equality and the hash use the same three parcelled fields; children are compared as
        // lists, so whole subtrees are compared node by node.
        boolean result = Objects.equals(_id, that._id);
        result &= Objects.equals(parentID, that.parentID);
        result &= Objects.equals(children, that.children);
        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 47 * result + (_id != null ? _id.hashCode() : 0);
        result = 47 * result + (parentID != null ? parentID.hashCode() : 0);
        result = 47 * result + (children != null ? children.hashCode() : 0);
        return result;
    }
}
