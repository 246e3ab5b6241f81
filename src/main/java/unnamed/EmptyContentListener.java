/*
 * Implements every ContentListener callback with an empty body, so a subclass such as
 * ContentItemUpdater overrides only the events it acts on and silently ignores the rest.
 */
package unnamed;

import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Not abstract, so it can also be created directly as a listener that reacts to nothing.
 */
public class EmptyContentListener implements ContentListener {

  @Override
  public void onCaseAccepted(String contentId) {

  }

  @Override
  public void onQueuedCaseRejected(String contentId) {

  }

  @Override
  public void onCommentFlagChanged(String contentId, String commentId, boolean flagged) {

  }

  @Override
  public void onUserFlagChanged(String userId, boolean flagged) {

  }

  @Override
  public void onCommentVoteChanged(String contentId, String commentId, int myVote, int voteSum) {

  }

  /**
   * Receives the argument that ContentListener declares as guid; the names differ, but position
   * decides the value.
   */
  @Override
  public void onCaseDeleted(String contentId, String commentId) {

  }

  @Override
  public void onCategoriesChanged(String contentId, List<CategoryVoteCollection> categoryVotes) {

  }

  @Override
  public void onContentRefreshed(String contentId, CaseMode mode) {

  }

  @Override
  public void onCaseFeedbackChanged(String contentId) {

  }

  @Override
  public void onFollowersChanged(String contentId, int followers, boolean following) {

  }

  @Override
  public void onCaseFollowChanged(String contentId, boolean following) {

  }

  @Override
  public void onCommentCountChanged(String contentId, int commentCount, boolean hasCommented) {

  }

  @Override
  public void onSavedChanged(String contentId, boolean saved) {

  }

  /**
   * ContentItemUpdater overrides this one to update quiz state, while onCaseQuestionChanged below
   * carries no option id and is not overridden there.
   */
  @Override
  public void onQuestionAnswered(String contentId, boolean answered, String optionId, boolean fromDetail) {

  }

  @Override
  public void onCaseQuestionChanged(String contentId, boolean answered) {

  }

  @Override
  public void onCaseFlagChanged(String contentId, boolean flagged) {

  }

  @Override
  public void onUserFollowChanged(String userId, boolean following) {

  }

  @Override
  public void onLanguagesChanged(ArrayList<Language> languages) {

  }

  /**
   * Does nothing here; CategoryCache.setCategoryFollowing edits the cached category directly and
   * is not called from this class.
   */
  @Override
  public void onCategoryFollowChanged(String categoryId, boolean followed) {

  }

  @Override
  public void onConversationMuteChanged(String conversationId, boolean muted) {

  }
}
