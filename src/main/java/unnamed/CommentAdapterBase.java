/*
 * Holds a list of strings and finds the adapter position of a comment row by its id, returning a
 * subclass-chosen index when no row matches.
 */
package unnamed;

import android.text.TextUtils;

import com.caltevik.android.api.content.CommentNode;

import java.util.List;

public abstract class CommentAdapterBase extends BindingAdapter {
   private final List<String> items;

   public CommentAdapterBase(List<String> items) {
      this.items = items;
   }

   public List<String> getItems() {
      return this.items;
   }

   public int indexOfComment(String commentId) {
      int count = this.getItemCount();
      for(int i = 0; i < count; ++i) {
         // The view-type check runs first, so the data-holder item is cast to CommentNode only on
         // comment card rows.
         if(this.getItemViewType(i) == R.layout.card_detail_comment && TextUtils.equals(((CommentNode)this.getDataHolder().getItem(i))._id, commentId)) {
            return i;
         }
      }

      return this.fallbackIndex();
   }

   public abstract int fallbackIndex();
}
