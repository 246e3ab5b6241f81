/*
 * Builds intents that open DetailActivity and starts them from the stored context. An item is
 * identified by its fields, by id alone, or by a URL. Each launch method then adds optional
 * comment-scroll and highlight extras and the metrics extras before calling startActivity. The
 * metrics context given to the constructor is written into every intent that gets metrics extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base;
import com.caltevik.android.ui.screens.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailIntentBuilder {
   private final Context context;
   private final String metricsContext;

   public DetailIntentBuilder(Context context, String metricsContext) {
      this.context = context;
      this.metricsContext = metricsContext;
   }

   /**
    * A non-empty highlight list takes precedence over the single commentId. If the list is empty
    * or null, a non-empty commentId becomes a one-element list. With neither, no highlight extra
    * is set. A negative setIndex, such as the -1 most callers pass, leaves PARAM_SET_INDEX unset.
    */
   public void addCommentExtras(Intent intent, boolean scrollToComment, String commentId, List<String> commentIds, int setIndex) {
      intent.putExtra("PARAM_SCROLL_TO_COMMENTS", scrollToComment);
      intent.putExtra("PARAM_SCROLL_TO_COMMENT_ID", commentId);
      if(!CollectionUtils.isNullOrEmpty(commentIds)) {
         intent.putExtra("PARAM_HIGHLIGHT_COMMENT_IDS", CollectionBundles.toArrayList(commentIds));
      } else if(!TextUtils.isEmpty(commentId)) {
         intent.putExtra("PARAM_HIGHLIGHT_COMMENT_IDS", CollectionUtils.listOf(new String[]{commentId}));
      }

      if(setIndex >= 0) {
         intent.putExtra("PARAM_SET_INDEX", setIndex);
      }

   }

   public void addMetricsExtras(Intent intent, String metricsType, int feedDepth, String algoQueryId) {
      intent.putExtra("PARAM_METRICS_CONTEXT", this.metricsContext);
      intent.putExtra("PARAM_METRICS_TYPE", metricsType);
      // feedDepth receives the caller's list position.
      intent.putExtra("PARAM_METRICS_FEED_DEPTH", feedDepth);
      intent.putExtra("PARAM_METRICS_ALGO_QUERY", algoQueryId);
   }

   public Intent buildIntentForItem(ContentItem item) {
      // The grand-rounds flag is true for every version-2 item and for image sets marked as grand
      // round. The instanceof ContentItem test holds for any item that gets this far, so the image
      // type is read from the item.
      return this.buildIntent(item.getID(), item.isPagingCase(), item.isOpenPagingCase(), item.getHasNewQuiz(), item instanceof ContentItemV2Base || item instanceof ImageSet && ((ImageSet)item).isGrandRound, item.getAnswerUsername(), item.getUsername(), item.getHeaderText(), item.getTitle(), item instanceof ContentItem?item.getImageType():0, item.getVersion());
   }

   public Intent buildIntent(String itemId, boolean isPagingCase, boolean isOpenPagingCase, boolean hasNewQuiz, boolean isGrandRound, String answerUsername, String imageUsername, String headerText, String title, int imageType, int version) {
      Intent intent = new Intent(this.context, DetailActivity.class);
      intent.putExtra("PARAM_ITEM_ID", itemId);
      intent.putExtra("PARAM_PAGING", isPagingCase);
      intent.putExtra("PARAM_PAGING_OPEN", isOpenPagingCase);
      intent.putExtra("PARAM_ANSWER_AUTHOR", answerUsername);
      intent.putExtra("PARAM_IMAGE_AUTHOR", imageUsername);
      intent.putExtra("PARAM_HEADER_TEXT", headerText);
      intent.putExtra("PARAM_TITLE", title);
      intent.putExtra("PARAM_IMAGE_TYPE", imageType);
      intent.putExtra("PARAM_QUIZ", hasNewQuiz);
      intent.putExtra("PARAM_GRAND_ROUNDS", isGrandRound);
      intent.putExtra("PARAM_VERSION", version);
      return intent;
   }

   public Intent buildUrlIntent(String url) {
      Intent intent = new Intent(context, DetailActivity.class);
      intent.putExtra("PARAM_URL", url);
      return intent;
   }

   public Intent buildIntentForId(String itemId, int imageType) {
      // An id-only intent has no paging, quiz, author, header or title data and uses version 0.
      // Only the id and image type identify the item.
      return this.buildIntent(itemId, false, false, false, false, null, null, null, null, imageType, 0);
   }

   public void launchById(String itemId, String source, int position) {
      // Like buildIntentForId, but with image type 0.
      Intent intent = this.buildIntent(itemId, false, false, false, false, null, null, null, null, 0, 0);
      this.addMetricsExtras(intent, source, position, null);
      this.launch(intent);
   }

   public void launchImageSet(ImageSet item, int position, String source, int listPosition, String algoQueryId) {
      Intent intent = this.buildIntentForItem(item);
      // position becomes PARAM_SET_INDEX, so a negative position leaves it unset.
      this.addCommentExtras(intent, false, null, null, position);
      this.addMetricsExtras(intent, source, listPosition, algoQueryId);
      this.launch(intent);
   }

   public void launchItem(ContentItem item, String source, int listPosition, String algoQueryId) {
      Intent intent = this.buildIntentForItem(item);
      this.addMetricsExtras(intent, source, listPosition, algoQueryId);
      this.launch(intent);
   }

   public void launchItemWithExtras(ContentItem item, boolean scrollToComment, String source, int listPosition, String algoQueryId) {
      Intent intent = this.buildIntentForItem(item);
      // Sets the scroll flag with no target comment or highlights. -1 skips the set index.
      this.addCommentExtras(intent, scrollToComment, null, null, -1);
      this.addMetricsExtras(intent, source, listPosition, algoQueryId);
      this.launch(intent);
   }

   public void launchWithComments(String itemId, int imageType, boolean scrollToComment, String selectedCommentId, ArrayList<String> highlightIds, String metricsType, int listPosition) {
      Intent intent = this.buildIntentForId(itemId, imageType);
      this.addCommentExtras(intent, scrollToComment, selectedCommentId, highlightIds, -1);
      this.addMetricsExtras(intent, metricsType, listPosition, null);
      this.launch(intent);
   }

   public void launchUrlWithComments(String pageUrl, String selectedCommentId, ArrayList<String> highlightIds, String metricsType, int listPosition) {
      Intent intent = this.buildUrlIntent(pageUrl);
      // URL launches always ask the detail screen to scroll to the comments.
      this.addCommentExtras(intent, true, selectedCommentId, highlightIds, -1);
      this.addMetricsExtras(intent, metricsType, listPosition, null);
      this.launch(intent);
   }

   public void launchItemWithHighlight(ContentItem item, String highlightCommentId, String metricsType, int listPosition, String algoQueryId) {
      Intent intent = this.buildIntentForItem(item);
      // A non-empty highlightCommentId becomes both the scroll target and a one-element highlight
      // list.
      this.addCommentExtras(intent, true, highlightCommentId, null, -1);
      this.addMetricsExtras(intent, metricsType, listPosition, algoQueryId);
      this.launch(intent);
   }

   public void launchItemWithCommentList(ContentItem item, String selectedCommentId, List<String> highlightIds, String metricsType, int listPosition) {
      Intent intent = this.buildIntentForItem(item);
      this.addCommentExtras(intent, true, selectedCommentId, highlightIds, -1);
      this.addMetricsExtras(intent, metricsType, listPosition, null);
      this.launch(intent);
   }

   public void launchItemWithQuizOption(ContentItem item, String metricsType, int listPosition, String selectedOptionId, String metricsQueryId) {
      Intent intent = this.buildIntentForItem(item);
      this.addMetricsExtras(intent, metricsType, listPosition, metricsQueryId);
      // The quiz option id is added after the metrics extras. No comment extras are set for this
      // launch.
      intent.putExtra("PARAM_SELECTED_QUIZ_OPTION_ID", selectedOptionId);
      this.launch(intent);
   }

   public void launch(Intent intent) {
      this.context.startActivity(intent);
   }
}
