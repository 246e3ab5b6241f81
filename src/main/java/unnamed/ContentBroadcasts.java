/*
 * Sends app-wide change notifications about cases, comments, users, categories and languages. Each
 * method builds an Intent with a fixed action string and limits it to this app's own package with
 * setPackage, so only components inside the package can receive it. It then attaches the ids and
 * the new state as extras and sends it through Context.sendBroadcast. Receivers must match the
 * exact action and extra key strings used here; several keys, such as PARAM_CONTENT_ID and
 * PARAM_IS_FLAGGED, are shared across actions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.Language;

import java.util.ArrayList;
import java.util.List;

public class ContentBroadcasts {

  /**
   * Carries only the id; receivers get no other details of the deleted case.
   */
  public static void broadcastCaseDeleted(Context context, String contentId) {
    Intent intent = new Intent("ACTION_CASE_DELETED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    context.sendBroadcast(intent);
  }

  public static void broadcastCaseFlagChanged(Context context, String contentId, boolean flagged) {
    Intent intent = new Intent("ACTION_CASE_FLAG_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    intent.putExtra("PARAM_IS_FLAGGED", flagged);
    context.sendBroadcast(intent);
  }

  /**
   * Sends the new total and whether the current user has commented, not a delta, so receivers can
   * overwrite their stored values.
   */
  public static void broadcastCommentsChanged(Context context, String contentId, int commentCount, boolean hasCommented) {
    Intent intent = new Intent("ACTION_CASE_COMMENTS_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    intent.putExtra("PARAM_COMMENT_COUNT", commentCount);
    intent.putExtra("PARAM_HAS_COMMENTED", hasCommented);
    context.sendBroadcast(intent);
  }

  public static void broadcastCaseSavedChanged(Context context, String contentId, boolean isSaved) {
    Intent intent = new Intent("ACTION_CASE_SAVED_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    intent.putExtra("PARAM_IS_SAVED", isSaved);
    context.sendBroadcast(intent);
  }

  /**
   * optionId is stored as given, null included, and fromDetail is passed through unchanged for
   * receivers to check.
   */
  public static void broadcastQuestionChanged(Context context, String contentId, boolean answered, String optionId, boolean fromDetail) {
    Intent intent = new Intent("ACTION_CASE_QUESTION_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    intent.putExtra("PARAM_QUESTION_ANSWERED", answered);
    intent.putExtra("PARAM_QUESTION_OPTION_ID", optionId);
    intent.putExtra("PARAM_QUESTION_FROM_DETAIL", fromDetail);
    context.sendBroadcast(intent);
  }

  public static void broadcastUserFollowChanged(Context context, String userId, boolean followed) {
    Intent intent = new Intent("ACTION_USER_FOLLOW_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_USER_ID", userId);
    intent.putExtra("PARAM_IS_FOLLOWED", followed);
    context.sendBroadcast(intent);
  }

  public static void broadcastQueuedCaseAccepted(Context context, String contentId) {
    Intent intent = new Intent("ACTION_QUEUED_CASE_ACCEPTED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    context.sendBroadcast(intent);
  }

  /**
   * Same payload as the accepted broadcast; only the action string tells acceptance from
   * rejection.
   */
  public static void broadcastQueuedCaseRejected(Context context, String contentId) {
    Intent intent = new Intent("ACTION_QUEUED_CASE_REJECTED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    context.sendBroadcast(intent);
  }

  /**
   * The case id travels under PARAM_CONTENT_ID, the same key the case-level broadcasts use, next
   * to the comment id.
   */
  public static void broadcastCommentFlagChanged(Context context, String caseId, String commentId, boolean flagged) {
    Intent intent = new Intent("ACTION_COMMENT_FLAG_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", caseId);
    intent.putExtra("PARAM_COMMENT_ID", commentId);
    intent.putExtra("PARAM_IS_FLAGGED", flagged);
    context.sendBroadcast(intent);
  }

  public static void broadcastUserFlagChanged(Context context, String userId, boolean flagged) {
    Intent intent = new Intent("ACTION_USER_FLAG_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_USER_ID", userId);
    intent.putExtra("PARAM_IS_FLAGGED", flagged);
    context.sendBroadcast(intent);
  }

  /**
   * Sends both the user's own vote and the new total, so receivers replace both rather than add to
   * them.
   */
  public static void broadcastCommentVoteChanged(Context context, String caseId, String commentId, int myVote, int voteSum) {
    Intent intent = new Intent("ACTION_COMMENT_VOTE_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", caseId);
    intent.putExtra("PARAM_COMMENT_ID", commentId);
    intent.putExtra("PARAM_MY_VOTE", myVote);
    intent.putExtra("PARAM_VOTE_SUM", voteSum);
    context.sendBroadcast(intent);
  }

  public static void broadcastCommentDeleted(Context context, String caseId, String commentId) {
    Intent intent = new Intent("ACTION_COMMENT_DELETED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", caseId);
    intent.putExtra("PARAM_COMMENT_ID", commentId);
    context.sendBroadcast(intent);
  }

  /**
   * putParcelableArrayListExtra takes an ArrayList of Parcelable items, so the vote list is first
   * turned into an ArrayList by CollectionBundles.
   */
  public static void broadcastCategoriesChanged(Context context, String caseId, List<CategoryVoteCollection> categoryVotes) {
    Intent intent = new Intent("ACTION_CASE_CATEGORIES_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", caseId);
    intent.putParcelableArrayListExtra("PARAM_CATEGORY_VOTES", CollectionBundles.toArrayList(categoryVotes));
    context.sendBroadcast(intent);
  }

  /**
   * Both the count and the flag are stored exactly as passed, with no check that they agree.
   */
  public static void broadcastCaseFollowChanged(Context context, String contentId, int followers, boolean followed) {
    Intent intent = new Intent("ACTION_CASE_FOLLOW_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    intent.putExtra("PARAM_IS_FOLLOWED", followed);
    intent.putExtra("PARAM_FOLLOWER_COUNT", followers);
    context.sendBroadcast(intent);
  }

  public static void broadcastCaseFeedbackChanged(Context context, String contentId) {
    Intent intent = new Intent("ACTION_CASE_FEEDBACK_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_CONTENT_ID", contentId);
    context.sendBroadcast(intent);
  }

  /**
   * Intent has no ArrayList overload of putExtra, so this call uses the Serializable one;
   * receivers must read it back with getSerializableExtra, and each Language in it must be
   * serializable when sent.
   */
  public static void broadcastLanguagesChanged(Context context, ArrayList<Language> languages) {
    Intent intent = new Intent("ACTION_SETTINGS_LANGUAGES_CHANGED");
    intent.setPackage(context.getPackageName());
    intent.putExtra("PARAM_LANGUAGES", languages);
    context.sendBroadcast(intent);
  }
}
