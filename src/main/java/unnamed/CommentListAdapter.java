/*
 * Supplies the fixed header rows of a content detail list as five slots: the content item, its
 * accepted comment, a placeholder for the author's pending post, a tab model, and the comment
 * sort. Each slot gets its layout from layoutIds, except slot 0, whose layout is chosen from the
 * item's version and type. The setters for the item and the sort replace the stored value and call
 * notifyDataSetChanged on the wrapped RecyclerView adapter, so every row is rebound.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.CommentSort;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Contract;

public class CommentListAdapter extends SparseSlotDataHolder {
   /**
    * One layout per slot, indexed by slot number. The 0 in slot 0 marks the content item, whose
    * layout is picked at run time. The array length, 5, is the slot count passed to the
    * superclass.
    */
   private static final int[] layoutIds = new int[]{0, R.layout.card_detail_accepted, R.layout.card_detail_slot2, R.layout.card_detail_tabs, R.layout.card_comment_sort};
   private final RecyclerView.Adapter adapter;
   private ContentItem contentItem;
   private CommentSort commentSort;
   private SelectionTabModel actionHandler;

   public CommentListAdapter(RecyclerView.Adapter adapter, CommentSort commentSort) {
      super(layoutIds.length);
      this.adapter = adapter;
      this.commentSort = commentSort;
   }

   public void setContentItem(ContentItem contentItem) {
      this.contentItem = contentItem;
      this.adapter.notifyDataSetChanged();
   }

   public ContentItem getContentItem() {
      return this.contentItem;
   }

   /**
    * Wraps the accepted comment in a CommentNode tied to the item. Returns null when there is no
    * item, when comments are turned off, or when no comment is accepted.
    */
   private CommentNode getAcceptedComment() {
      if(this.contentItem != null && this.contentItem.getFeatures().getComment() && this.contentItem.getAcceptedComment() != null) {
         CommentNode node = new CommentNode();
         node.comment = this.contentItem.getAcceptedComment();
         node.contentItem = this.contentItem;
         return node;
      } else {
         return null;
      }
   }

   /**
    * Only for a paging case that has comments but no accepted comment, and only when viewed by the
    * item's own author. The node carries the item and a null comment.
    */
   private CommentNode getPendingMempost() {
      if(this.contentItem != null && this.contentItem.getAcceptedComment() == null && this.contentItem.isPagingCase() && this.contentItem.getCommentCount() > 0 && ProfileManager.getInstance().getUser().usernameEquals(this.contentItem.getUsername())) {
         CommentNode wrapper = new CommentNode();
         wrapper.comment = null;
         wrapper.contentItem = this.contentItem;
         return wrapper;
      } else {
         return null;
      }
   }

   public void setCommentSort(CommentSort sort) {
      this.commentSort = sort;
      this.adapter.notifyDataSetChanged();
   }

   private CommentSort getCommentSort() {
      return this.commentSort;
   }

   private boolean hasCommentFeature() {
      return this.contentItem != null && this.contentItem.getFeatures().getComment();
   }

   public void setActionHandler(SelectionTabModel actionHandler) {
      this.actionHandler = actionHandler;
   }

   private SelectionTabModel getActionHandler() {
      // Returns null when comments are unavailable, even if a handler was set.
      return this.hasCommentFeature()?this.actionHandler:null;
   }

   @Override
   protected int getRawViewType(int slot) {
      int[] viewType = layoutIds;
      ProfileManager.getInstance().getFeatureFlags();
      // Slot 0 holds the content item itself; its layout depends on version and type
      if(viewType[slot] == 0) {
         // Slot 0 dereferences contentItem, so it must be set before this slot is bound. Version 1
         // tries linked content first, then the quiz flag, then the content type. Any unmatched
         // version or type reaches the final return with layoutIds[0], which is 0.
         if(this.contentItem.getVersion() == 1) {
            if(!this.contentItem.getLinkedContentID().isEmpty()) {
               return R.layout.holder_case_feedback;
            }

            if(this.contentItem.getHasNewQuiz()) {
               switch(this.contentItem.getContentType()) {
               default:
                  break;
               case 0:
                  return R.layout.include_quiz_media;
               case 1:
                  return R.layout.include_quiz_quiz;
               case 2:
                  return R.layout.include_quiz_series;
               case 3:
                  return R.layout.card_detail_stub_base;
               case 4:
                  return R.layout.include_quiz_sort;
               }
            } else {
               switch(this.contentItem.getContentType()) {
               case 0:
                  return R.layout.include_single_image;
               case 1:
                  if(this.isGrandRoundSet()) {
                     return R.layout.holder_empty_follow_up;
                  }

                  return R.layout.holder_follow_up;
               case 2:
                  return R.layout.include_image_series;
               case 3:
                  return R.layout.card_detail_see_more;
               case 4:
                  return R.layout.layout_video_case;
               case 100:
                  return R.layout.holder_verify_prompt;
               }
            }
         } else if(this.contentItem.getVersion() == 2) {
            // Version 2 dispatches on the type string. The hash is tested first and equals
            // confirms the match, so "grandround" gets the verify prompt, "video" gets the video
            // layout, and any other type leaves index at -1 and falls through to 0.
            byte index = -1;
            switch(((ContentItemV2Contract)this.contentItem).getType().hashCode()) {
            case 409253890:
               if(((ContentItemV2Contract)this.contentItem).getType().equals("grandround")) {
                  index = 0;
               }
               break;
            case 112202875:
               if(((ContentItemV2Contract)this.contentItem).getType().equals("video")) {
                  index = 1;
               }
            }

            switch(index) {
            case 0:
               return R.layout.holder_verify_prompt;
            case 1:
               return R.layout.layout_video_case;
            }
         }
      }

      return viewType[slot];
   }

   private boolean isGrandRoundSet() {
      return this.contentItem instanceof ImageSet && ((ImageSet)this.contentItem).isGrandRound;
   }

   @Override
   protected int getRawItemId(int position) {
      // The stable id reuses the view type, so a slot's id changes whenever its layout changes.
      return this.getRawViewType(position);
   }

   @Override
   protected Object getRawItem(int slot) {
      // The slot order must match layoutIds: 0 item, 1 accepted comment, 2 pending post, 3 tab
      // model, 4 sort.
      switch(slot) {
      case 0:
         return this.contentItem;
      case 1:
         return this.getAcceptedComment();
      case 2:
         return this.getPendingMempost();
      case 3:
         return this.getActionHandler();
      case 4:
         return this.getCommentSort();
      default:
         return null;
      }
   }
}
