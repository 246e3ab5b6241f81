/*
 * Declares one callback for each kind of content change, each carrying the id of the changed case,
 * comment, user, category or conversation and its new state. Implementers must provide every
 * method; EmptyContentListener supplies empty bodies so subclasses can override only some.
 */
package unnamed;

import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.Language;

import java.util.ArrayList;
import java.util.List;

public interface ContentListener {

  void onCaseAccepted(String contentId);
  void onQueuedCaseRejected(String contentId);
  void onCommentFlagChanged(String caseId, String commentId, boolean isFlagged);
  void onUserFlagChanged(String userId, boolean isFlagged);
  void onCommentVoteChanged(String caseId, String commentId, int myVote, int voteSum);
  /**
   * The second argument is named guid here but commentId in EmptyContentListener; only its
   * position decides which value arrives.
   */
  void onCaseDeleted(String contentId, String guid);
  void onCategoriesChanged(String contentId, List<CategoryVoteCollection> categoryVotes);
  void onContentRefreshed(String contentId, CaseMode caseMode);
  void onCaseFeedbackChanged(String contentId);
  void onFollowersChanged(String contentId, int followers, boolean following);
  void onCaseFollowChanged(String contentId, boolean followed);
  void onCommentCountChanged(String contentId, int commentCount, boolean hasCommented);
  void onSavedChanged(String contentId, boolean isSaved);
  void onQuestionAnswered(String id, boolean answered, String optionId, boolean fromDetail);
  void onCaseQuestionChanged(String contentId, boolean answered);
  void onCaseFlagChanged(String id, boolean isFlagged);
  void onUserFollowChanged(String userId, boolean followed);
  void onLanguagesChanged(ArrayList<Language> languages);
  void onCategoryFollowChanged(String categoryId, boolean followed);
  void onConversationMuteChanged(String conversationId, boolean muted);

}
