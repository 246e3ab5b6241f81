/*
 * Builds the styled text of one comment and puts it into the holder's comment view. For users
 * without the admin role, a flagged comment is replaced by a generic deleted message. A deleted
 * comment shows its own text dimmed. Otherwise the body is shown, linkified when a link listener
 * is set, followed by the edited and flagged labels.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base;

public class CommentTextFormatter {
   private CommentActions linkListener;

   /**
    * Returns this for chaining. With no listener, the comment body is shown with no URL, mention,
    * hashtag or index links.
    */
   public CommentTextFormatter setLinkListener(CommentActions linkListener) {
      this.linkListener = linkListener;
      return this;
   }

   public void bindCommentText(ContentItem item, Comment content, ItemHolder holder) {
      ContentTextFormatter.setTextOrHide(holder.findTextView(R.id.comment), this.buildCommentText(item, content, holder));
   }

   private SpannableStringBuilder buildCommentText(ContentItem item, Comment comment, ItemHolder holder) {
      SpannableStringBuilder text = new SpannableStringBuilder();
      // The hidden check runs before the deleted check, so a flagged comment is hidden from users
      // without the admin role even if it is also deleted. Admins see flagged comments with the
      // flagged label appended.
      if(this.isHiddenFromUser(comment, holder)) {
         this.appendDeletedText(holder, holder.getContext().getString(R.string.comment_deleted), text);
      } else if(comment.deleted) {
         this.appendDeletedText(holder, comment.text, text);
      } else {
         this.appendCommentBody(item, comment, holder, text);
         if(comment.edited) {
            this.appendEditedLabel(holder, text);
         }

         if(comment.flagged) {
            this.appendFlaggedLabel(holder, text);
         }
      }

      return text;
   }

   private boolean isHiddenFromUser(Comment comment, ItemHolder itemHolder) {
      boolean isAdmin = ProfileManager.getInstance().getUser().hasRole("admin");
      return comment.flagged && !isAdmin;
   }

   private void appendFlaggedLabel(ItemHolder itemHolder, SpannableStringBuilder text) {
      // The label goes on its own line, in bold and in the lava color.
      text.append("\n");
      int start = text.length();
      text.append(itemHolder.getContext().getString(R.string.flag_comment_suffix));
      int end = text.length();
      text.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
      text.setSpan(new ForegroundColorSpan(ColorResolver.getColor(itemHolder.getContext(), R.color.lava)), start, end, 0);
   }

   private void appendCommentBody(ContentItem item, Comment comment, ItemHolder itemHolder, SpannableStringBuilder text) {
      if(comment.text != null) {
         text.append(comment.text);
      }

      if(this.linkListener != null) {
         this.appendCommentLinks(itemHolder, comment, text);
         LinkifyKt.linkifyMentionsAndHashTags(text, item, itemHolder, this.linkListener);
         // count stays -1 for items that are neither image sets nor version-2 items, and index
         // links are then skipped. Otherwise count is the number of images or cards.
         int count = -1;
         if(item instanceof ImageSet) {
            count = ((ImageSet)item).imageSet.size();
         } else if(item instanceof ContentItemV2Base) {
            count = ((ContentItemV2Base)item).getCards().size();
         }

         if(count != -1) {
            LinkifyKt.linkifyIndices(text, item, itemHolder, count, this.linkListener);
         }

      }
   }

   private void appendCommentLinks(ItemHolder itemHolder, Comment comment, SpannableStringBuilder text) {
      // URL taps are passed to the link listener. linkOverrides is handed to linkifyLinks with the
      // text.
      LinkifyKt.linkifyLinks(text, itemHolder, comment.linkOverrides, new UrlSpanClickHandler(false) {
         @Override
         public void handleUrl(String url) {
            CommentTextFormatter.this.linkListener.onCommentUrlClick(url);
         }
      });
   }

   private void appendEditedLabel(ItemHolder itemHolder, SpannableStringBuilder text) {
      // start is taken before the space, so the smaller grey style covers the space as well as the
      // suffix. 0.8F draws it at 80% of the text size.
      int start = text.length();
      text.append(" ");
      text.append(itemHolder.getContext().getString(R.string.detail_comment_suffix));
      int end = text.length();
      text.setSpan(new RelativeSizeSpan(0.8F), start, end, 0);
      int color = ColorResolver.getColor(itemHolder.getContext(), R.color.text_inactive);
      text.setSpan(new ForegroundColorSpan(color), start, end, 0);
   }

   private void appendDeletedText(ItemHolder itemHolder, String message, SpannableStringBuilder text) {
      text.append(message);
      int length = text.length();
      // Colors from index 0 to the end. That is the whole message, because both callers use a
      // fresh, empty builder.
      text.setSpan(new ForegroundColorSpan(ColorResolver.getColor(itemHolder.getContext(), R.color.text_dimmed)), 0, length, 0);
   }
}
