/*
 * Shows a preview of a content item's first comment, made of styled comment text, a thumbnail or
 * placeholder, and a case-type icon, and sends taps on the row and on links in the text to a
 * CommentListener. bindTo builds the text through buildCommentText, which picks one of three
 * renderings from the comment's flags. Only comments that are neither flagged nor deleted get
 * link, mention and hashtag spans. The row click handler set in onAttached reads the holder's
 * current value, so it acts on whichever item was last bound.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;

public class CommentPreviewBinder extends BaseImageBinder<ContentItem> {
    private final CommentListener listener;

    public CommentPreviewBinder(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentPreviewBinder.this.onCommentClick(holder, CommentPreviewBinder.this.readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(ContentItem item, ItemHolder holder) {
        super.bindTo(item, holder);
        final Comment comment = item.getFirstComment();
        
        TextView text = holder.findTextView(R.id.comment);
        ImageView img = holder.findImageView(R.id.thumbnail);
        ImageView typeIcon = holder.findView(R.id.icon);
        
        // With no first comment, the text, image and type icon are cleared and the method returns.
        if (comment == null) {
            text.setText(null);
            img.setImageDrawable(null);
            typeIcon.setImageDrawable(null);
            return;
        }
        text.setText(buildCommentText(item, comment, holder));

        // Items whose isTextCase is false are cast to ImageItem, so any such item that is not an
        // ImageItem makes this throw ClassCastException.
        if (item.isTextCase() == false) {
            ImageItem imageItem = (ImageItem) item;
            // A null or empty URL clears the image view.
            if (!TextUtils.isEmpty(imageItem.getUrl())) {
                // The target size comes from the layout params rather than the measured view, so
                // it is known before layout. It is passed both to pickSize, with the source
                // dimensions, and to the load request.
                int width = img.getLayoutParams().width;
                int height = img.getLayoutParams().height;
                ImageSize size = ImageSize.pickSize(imageItem.getWidth(), imageItem.getHeight(), width, height);
                ImageLoader2
                    .buildRequest(holder.getContext(), imageItem.getUrl(), size, width, height)
                    .centerCrop()
                    .into(img);
            } else {
                img.setImageDrawable(null);
            }
            
        } else {
            // Text cases never load an image and show a fixed placeholder drawable instead.
            img.setImageDrawable(ColorResolver.getDrawable(holder.getContext(), R.drawable.img_preview_placeholder));
        }

        ImageViewCaseTypeKt.setCaseTypeIcon(typeIcon, item, SizeCategory.LARGE);
    }

    protected void onCommentClick(ItemHolder holder, ContentItem item) {
        // A tap does nothing when there is no listener, no bound item, or no first comment, so a
        // row bound with a null comment ignores taps.
        if (listener == null) {
            return;
        }
        if (item == null || item.getFirstComment() == null) {
            return;
        }
        
        listener.onCommentClick(holder, item, item.getFirstComment()._id);
    }

    protected SpannableStringBuilder buildCommentText(ContentItem item, Comment comment, ItemHolder holder) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // flagged is tested before deleted, so a comment with both flags shows the comment_deleted
        // string instead of its own text. Both of these branches render italic text in the
        // inactive color.
        if (comment.flagged) {
            appendStyledText(holder, holder.getContext().getString(R.string.comment_deleted), builder);
        } else if (comment.deleted) {
            appendStyledText(holder, comment.text, builder);
        } else {
            appendComment(item, holder, comment, builder);
        }
        return builder;
    }

    private void appendComment(ContentItem item, ItemHolder holder, Comment comment, SpannableStringBuilder builder) {
        builder.append(comment.text);
        // Links are turned into spans first, then mentions and hashtags, all on the same builder
        // that already holds the comment text.
        appendLinks(holder, comment, builder);
        LinkifyKt.linkifyMentionsAndHashTags(builder, item, holder, listener);
    }

    protected void appendStyledText(ItemHolder holder, String text, SpannableStringBuilder builder) {
        builder.append(text);
        // Both spans run from 0 to the builder's full length, so they style everything in the
        // builder, not only the text just appended.
        builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), 0);
        builder.setSpan(new ForegroundColorSpan(ColorResolver.getColor(holder.getContext(), R.color.text_inactive)), 0, builder.length(), 0);
    }

    private void appendLinks(ItemHolder holder, Comment comment, SpannableStringBuilder builder) {
        LinkifyKt.linkifyLinks(builder, holder, comment.linkOverrides, new UrlSpanClickHandler(false) {
            @Override
            public void handleUrl(String url) {
                // Link taps go to the listener field directly.
                CommentPreviewBinder.this.listener.onLinkClick(url);
            }
        });
    }
    
    public interface CommentListener extends LinkActionListener {
        void onCommentClick(ItemHolder holder, ContentItem item, String commentId);
        void onLinkClick(CharSequence url);
    }
}
