/*
 * Binds a feed item that shows a piece of content, either an image or a text title, with its
 * author line, its caption and a fixed set of comment rows. onAttached caches each row's views in
 * a CommentViewHolder stored as that row's tag, and installs listeners that resolve the current
 * item and comment index at click time. bindGroupedComments reads those tags, so attach must come
 * before any bind. bindItem fills every part and resets layout state when a row's visibility
 * changes, and onLoaded then caps the caption's lines to its laid-out height.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

import java.util.List;

public class GroupedCommentsDelegate extends LoadOnLayoutBinder<FeedItem> {
    private final GroupedCommentsListener listener;

    public GroupedCommentsDelegate(GroupedCommentsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        ViewGroup commentsContainer = holder.findView(R.id.comments_container);
        View contentButton = holder.findView(R.id.image_buy_view);
        // The number of comment rows is fixed by the layout. Items with fewer grouped comments
        // have the extra rows hidden in bindGroupedComments.
        for(int i = 0; i < commentsContainer.getChildCount(); i++) {
            View commentLayout = commentsContainer.getChildAt(i);
            final CommentViewHolder commentHolder = new CommentViewHolder();
            commentHolder.authorName = commentLayout.findViewById(R.id.username);
            commentHolder.commentText = commentLayout.findViewById(R.id.comment);
            commentHolder.avatar = commentLayout.findViewById(R.id.user_image);
            commentHolder.specialty = commentLayout.findViewById(R.id.specialty);
            commentLayout.setTag(commentHolder);

            // Click handler for author clicks
            final int index = i;
            View.OnClickListener nameClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem commentItem = getItem(holder);
                    FeedItem.GroupedComment groupedComment = commentItem.getGroupedComment(index);
                    // Taps on the name or avatar of a comment without an author are ignored.
                    if (groupedComment.getAuthor() != null) {
                        listener.onTextClick(holder, getItem(holder), groupedComment.getAuthor().getUsername());
                    }
                }
            };
            // The name and the avatar share one click listener through PressStateGroup.
            PressStateGroup clickableGroup = new PressStateGroup(commentHolder.authorName, commentHolder.avatar);
            clickableGroup.setClickListener(nameClick);

            // Click handler to open comments view
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem commentItem = getItem(holder);
                    FeedItem.GroupedComment groupedComment = commentItem.getGroupedComment(index);
                    // Passes the tapped comment's ID together with the item's whole comment list.
                    listener.onCommentClicked(
                            holder, (ContentItem) commentItem.getObject(), groupedComment.getCommentID(), commentItem.getComments());
                }
            });
        }
        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleContentClick(holder);
            }
        });
    }

    @Override
    public void bindItem(FeedItem item, ItemHolder holder) {
        super.bindItem(item, holder);
        TextView contentText = holder.findTextView(R.id.image_author_text);
        ViewGroup metaContainer = holder.findView(R.id.comments_container);
        TextView commentText = holder.findTextView(R.id.image_caption);
        ImageView imageView = holder.findImageView(R.id.thumbnail);
        TextView titleText = holder.findTextView(R.id.title);
        ImpactFactorView impactView = holder.findView(R.id.image_author_impact);

        ContentItem contentItem = (ContentItem) item.getObject();
        // When the item has no content object, nothing below runs, and the views keep their
        // previous contents.
        if (contentItem != null) {
            impactView.setImpactScore(contentItem.getFirstAuthor().getImpactScore());
            contentText.setText(ContentTextFormatter.applyFormatSpans(
                    holder.getContext(), item, holder, contentText, item.getEnglishCaption(), item.getParams(), listener));

            SpannableStringBuilder caption = new SpannableStringBuilder(contentItem.getCaption());
            LinkifyKt.linkifyMentionsAndHashTags(caption, item, holder, listener);
            commentText.setText(caption);
            bindGroupedComments(holder, metaContainer, item);

            // Both the title and the thumbnail are hidden first, so only the one matching the
            // content type is shown. Content that is neither an ImageItem nor a TextItem shows
            // neither.
            titleText.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            if (contentItem instanceof ImageItem) {
                imageView.setVisibility(View.VISIBLE);
                // The target size comes from the layout params rather than from the measured size,
                // so it is available before the view has been laid out.
                int w = imageView.getLayoutParams().width;
                int h = imageView.getLayoutParams().height;
                ImageItem imageItem = (ImageItem) contentItem;
                // pickSize receives the source image's dimensions and the thumbnail's target size,
                // and its result goes into the request.
                ImageSize size = ImageSize.pickSize(imageItem.getWidth(), imageItem.getHeight(), w, h);
                ImageLoader2.buildRequest(holder.getContext(), imageItem.getUrl(), size, w, h)
                        .centerCrop()
                        .into(imageView);

            } else if (contentItem instanceof TextItem) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(contentItem.getTitle());
            }
        }
    }

    /**
     * Shows the first getGroupedCommentCount rows and hides the rest. For example, with 3 rows and
     * 2 comments, rows 0 and 1 are filled and row 2 becomes GONE. If any row changes visibility,
     * resetLayoutState is called once after the loop.
     */
    public void bindGroupedComments(ItemHolder holder, ViewGroup meta, FeedItem item) {
        int children = meta.getChildCount();
        int displayedComments = item.getGroupedCommentCount();
        boolean layoutChange = false;
        for (int i = 0; i < children; i++) {
            View child = meta.getChildAt(i);
            if (i < displayedComments) {
                CommentViewHolder commentHolder = (CommentViewHolder) child.getTag();
                ImageView userImage = commentHolder.avatar;
                TextView userName = commentHolder.authorName;
                TextView commentText = commentHolder.commentText;
                TextView specialty = commentHolder.specialty;

                FeedItem.GroupedComment comment = item.getGroupedComment(i);
                int currentVisibility = child.getVisibility();
                child.setVisibility(View.VISIBLE);
                // Once a change has been seen, the flag stays true for the rest of the loop.
                layoutChange = layoutChange || currentVisibility != child.getVisibility();

                SpannableStringBuilder commentSpan = new SpannableStringBuilder(comment.getComment());
                LinkifyKt.linkifyMentionsAndHashTags(commentSpan, item, holder, listener);
                commentText.setText(commentSpan);
                if (comment.getAuthor() != null) {
                    ContentItem contentItem = (ContentItem) item.getObject();
                    // A comment written by the content's own user marks the name as activated.
                    boolean featuredAuthor = TextUtils.equals(comment.getAuthor().getUsername(), contentItem.getUsername());
                    userName.setText(comment.getAuthor().getUsername());
                    userName.setActivated(featuredAuthor);
                    specialty.setText(comment.getAuthor().getSpecialtyName());
                    specialty.setCompoundDrawablesWithIntrinsicBounds(
                            comment.getAuthor().getVerified() ? R.drawable.verified : 0, 0, 0, 0);

                    ContentTextFormatter.loadThumbnail(holder.getContext(), userImage, comment.getAuthor().getUsername());
                } else {
                    // Every field of the row is cleared, so that a reused row does not keep the
                    // previous author's name, badge or avatar.
                    userName.setText(null);
                    userName.setActivated(false);
                    specialty.setText(null);
                    specialty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ImageLoader2.display(userImage);
                    userImage.setImageDrawable(null);
                }
            } else {
                int currentVisibility = child.getVisibility();
                child.setVisibility(View.GONE);
                layoutChange = layoutChange || currentVisibility != child.getVisibility();
            }
        }

        if (layoutChange) {
            resetLayoutState(holder);
        }
    }

    @Override
    protected void onLoaded(FeedItem item, ItemHolder holder) {
        super.onLoaded(item, holder);
        if (item == null) {
            return;
        }
        TextView commentText = holder.findTextView(R.id.image_caption);
        // Integer division gives the number of whole lines that fit; for example, 100px of height
        // with 32px lines gives 3 lines. The height is read here because it is known only after
        // layout.
        commentText.setMaxLines(commentText.getHeight() / commentText.getLineHeight());
    }

    @Override
    public void unbind(ItemHolder holder) {
        TextView categoryText = holder.findTextView(R.id.image_author_text);
        // The spanned author text is cleared before the base class unbinds.
        categoryText.setText(null);

        super.unbind(holder);
    }

    private void handleContentClick(ItemHolder holder) {
        ContentItem item = (ContentItem) getItem(holder).getObject();
        listener.onContentClicked(holder, item);
    }

    /**
     * Extends LinkActionListener, so the same object also receives the link spans made by the
     * formatter and by linkify.
     */
    public interface GroupedCommentsListener extends LinkActionListener {
        void onContentClicked(ItemHolder holder, ContentItem contentItem);
        void onCommentClicked(ItemHolder holder, ContentItem contentItem, String commentID, List<String> comments);
    }

    /**
     * Built once per comment row in onAttached and kept as the row's tag. This saves
     * bindGroupedComments from looking up four views on every bind.
     */
    static class CommentViewHolder {
        TextView authorName;
        TextView commentText;
        ImageView avatar;
        TextView specialty;
    }
}
