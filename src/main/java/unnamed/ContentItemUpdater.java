/*
 * Applies content change events to a cached copy of a content item. Each handled event looks the
 * item up with getItem and does nothing if it is absent. Otherwise it changes the matching fields
 * and passes the same object back to updateItem, which subclasses use to store or show it. Events
 * not overridden here stay no-ops inherited from EmptyContentListener.
 */
package unnamed;

import android.text.TextUtils;

import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.MultiChoiceOption;

import java.util.List;

public abstract class ContentItemUpdater extends EmptyContentListener {

  protected abstract ContentItem getItem(String id);

  protected abstract void updateItem(String id, ContentItem item);

  @Override
  public void onCategoriesChanged(String id, List<CategoryVoteCollection> categoryVotes) {
    ContentItem item = getItem(id);
    if (item != null) {
      item.setCategoryVoteCollections(categoryVotes);
      updateItem(id, item);
    }
  }

  @Override
  public void onFollowersChanged(String id, int followers, boolean following) {
    ContentItem item = getItem(id);
    if (item != null) {
      // -1 marks an unknown total, so the stored count is stepped by one instead: 10 followers
      // with following true gives 11, with false gives 9.
      if (followers == -1) {
        item.setFollowers(item.getFollowers() + (following ? 1 : -1));
      } else {
        item.setFollowers(followers);
      }
      item.setFollowing(following);
      updateItem(id, item);
    }
  }

  @Override
  public void onContentRefreshed(String caseId, final CaseMode caseMode) {
    // Nothing on the item changes and caseMode is not used; the item is only handed to updateItem
    // again.
    ContentItem item = getItem(caseId);
    if (item != null) {
      updateItem(caseId, item);
    }
  }

  @Override
  public void onCommentCountChanged(String id, int commentCount, boolean hasCommented) {
    ContentItem item = getItem(id);
    if (item != null) {
      item.setCommentCount(commentCount);
      item.setHasCommented(hasCommented);
      updateItem(id, item);
    }
  }

  @Override
  public void onSavedChanged(String id, boolean saved) {
    ContentItem item = getItem(id);
    if (item != null) {
      item.setSaved(saved);
      updateItem(id, item);
    }
  }

  @Override
  public void onCaseFlagChanged(String id, boolean flagged) {
    ContentItem item = getItem(id);
    if (item != null) {
      item.setFlaggedImage(flagged);
      updateItem(id, item);
    }
  }

  @Override
  public void onQuestionAnswered(String id, boolean answered, String optionId, boolean fromDetail) {
    ContentItem item = getItem(id);
    if (item != null && item.isQuiz()) {
      item.getQuiz().setAnswered(answered);
      // The selection changes only for a true answer with an id. The loop does not stop at a
      // match, so the last option with that id wins, and an id matching no option keeps the
      // previous selection.
      if (answered && optionId != null) {
        for (MultiChoiceOption option : item.getQuiz().getChoices()) {
          if (TextUtils.equals(option.getID(), optionId)) {
            item.getQuiz().setSelectedOption(option);
          }
        }
      }
      updateItem(id, item);
    }
  }
}
