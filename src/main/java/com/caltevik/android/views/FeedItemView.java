/*
 * Displays a feed entry, generic over the content type it holds. After inflation bindViews looks
 * up the category line and the footer actions and gives them one shared click listener, and
 * onActionClick turns a view id into a listener callback. setContent stores the item and derives
 * each control's visibility from the can... permission methods, which subclasses override; refresh
 * re-applies the stored item. content must be non-null before any permission method runs.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.Features;
import com.caltevik.android.api.content.FeedItem;

import java.util.List;

import unnamed.CategorySpan;
import unnamed.FeedItemActionClickListener;
import unnamed.FeedItemViewListener;
import unnamed.Session;
import unnamed.VoteTouchListener;

public class FeedItemView<T extends ContentItem> extends LinearLayout {
  public T content;
  private TextView categoriesView;
  private TextView voteView; // star action
  private TextView commentView;
  private View shareView;
  private View flagView;
  private View categorizeView;

  private View footerView;
  private View headerView;
  private TextView commentCountView;
  private TextView voteCountView;
  protected FeedItemViewListener listener;

  private ViewStateCache viewStateCache;

  public FeedItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Non-positive counts hide the label, so a count of 0 shows nothing rather than "0".
   */
  private void setCountText(TextView textView, int votes) {
    if (votes > 0) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(Integer.toString(votes));
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  /**
   * Builds one spannable line of category names joined by " | ", each name carrying a CategorySpan
   * that refers back to this view. The separator follows every name and the final three characters
   * are deleted afterwards: names A and B give "A | B | " (8 chars), trimmed to "A | B". A null or
   * empty list leaves the builder empty and hides the line.
   */
  private void applyCategories() {
    SpannableStringBuilder store = new SpannableStringBuilder();
    List<CategoryVoteCollection> categories = content.getSortedCategories();
    if (categories != null) {
      for (CategoryVoteCollection collection : categories) {
        String text = collection.category.name;
        store.append(text);
        store.setSpan(new CategorySpan(this, collection.category), store.length() - text.length(),
            store.length(), 0);
        String suffix = " | ";
        store.append(suffix);
      }
    }

    if (store.length() > 0) {
      store.delete(store.length() - 3, store.length());
      categoriesView.setText(store);
      categoriesView.setVisibility(View.VISIBLE);
    } else {
      categoriesView.setVisibility(View.GONE);
    }
  }

  /**
   * Called once from onFinishInflate; subclasses override it, call super first so these base
   * fields exist, then bind their own children.
   */
  protected void bindViews() {
    categoriesView = (TextView) findViewById(R.id.categories);
    commentView = (TextView) findViewById(R.id.comment_action);
    commentCountView = (TextView) findViewById(R.id.comment_count);
    voteView = (TextView) findViewById(R.id.vote_action);
    voteCountView = (TextView) findViewById(R.id.vote_count);
    headerView = findViewById(R.id.header);
    shareView = findViewById(R.id.share_action);
    flagView = findViewById(R.id.flag_action);
    categorizeView = findViewById(R.id.categorize_action);
    footerView = findViewById(R.id.item_footer);

    // One listener instance serves all seven action and count views; onActionClick dispatches on
    // the same ids, and the vote action also gets a separate touch listener.
    FeedItemActionClickListener itemClick = new FeedItemActionClickListener(this);
    commentView.setOnClickListener(itemClick);
    voteView.setOnClickListener(itemClick);
    shareView.setOnClickListener(itemClick);
    flagView.setOnClickListener(itemClick);
    categorizeView.setOnClickListener(itemClick);
    commentCountView.setOnClickListener(itemClick);
    voteCountView.setOnClickListener(itemClick);
    voteView.setOnTouchListener(new VoteTouchListener(this));
  }

  /**
   * Does nothing without a listener or content. Count labels act like their actions, a vote tap is
   * dropped while content.isStarring is set, and unknown ids are ignored.
   */
  public void onActionClick(int id) {
    if (listener != null && content != null) {
      switch (id) {
        case R.id.comment_count:
        case R.id.comment_action: {
          listener.onItemSelected(this, content);
          break;
        }
        case R.id.vote_action:
        case R.id.vote_count: {
          if (!content.isStarring) {
            listener.onVoteClick(this, content);
          }
          break;
        }
        case R.id.share_action: {
          listener.onShareClick(this, content);
          break;
        }
        case R.id.flag_action: {
          listener.onFlagClick(this, content);
          break;
        }
        case R.id.categorize_action: {
          listener.onCategorizeClick(this, content);
          break;
        }
      }
    }
  }

  /**
   * Null and empty text both hide the view; the old text stays in place while hidden.
   */
  protected void setTextOrHide(TextView view, CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      view.setText(text);
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }

  public void onCategoryClick(Category category) {
    if (listener != null && category != null) {
      listener.onCategorySelected(this, content, category);
    }
  }

  public void onTagClick(String tag) {
    if (listener != null && tag != null) {
      listener.onTagSelected(this, content, tag);
    }
  }

  protected boolean showCategories() {
    return canCategorize();
  }

  /**
   * Deletion needs the signed-in user to be the author, the item not flagged, and the delete
   * feature enabled.
   */
  protected boolean canDelete() {
    Features features = content.getFeatures();
    return Session.getInstance(getContext()).getUser().isSelf(content.username)
        && !content.isFlagged()
        && features.delete;
  }

  protected boolean canShare() {
    return content.getFeatures().share;
  }

  public void refresh() {
    if (content != null) {
      setContent(content);
    }
  }

  protected boolean canComment() {
    return content.getFeatures().comment;
  }

  protected boolean canStar() {
    return content.getFeatures().star;
  }

  /**
   * The reverse of the ownership check: only items by other users can be flagged, and only with
   * the flag feature enabled.
   */
  protected boolean canFlag() {
    Features features = content.getFeatures();
    return !Session.getInstance(getContext()).getUser().isSelf(content.username) && features.flag;
  }

  protected boolean canCategorize() {
    return content.getFeatures().categorize;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  /**
   * Disabled comment, vote and share controls become INVISIBLE, keeping their slot in the footer
   * row, while count labels and the category line become GONE. The flag slot is shared by flag and
   * delete, and the footer is hidden only when none of comment, star, share, flag or delete is
   * allowed; categorize alone does not keep it shown.
   */
  public void setContent(T content) {
    this.content = content;
    if (canCategorize()) {
      applyCategories();
    } else {
      categoriesView.setVisibility(View.GONE);
    }
    if (canComment()) {
      commentView.setVisibility(View.VISIBLE);
      setCountText(commentCountView, content.commentCount);
      commentView.setActivated(content.hasCommented);
    } else {
      commentView.setVisibility(View.INVISIBLE);
      commentCountView.setVisibility(View.GONE);
    }

    if (canStar()) {
      voteView.setVisibility(View.VISIBLE);
      voteView.setActivated(content.hasVoted);
      setCountText(voteCountView, content.voteCount);
    } else {
      voteView.setVisibility(View.INVISIBLE);
      voteCountView.setVisibility(View.GONE);
    }
    shareView.setVisibility(canShare() ? View.VISIBLE : View.INVISIBLE);
    flagView.setVisibility((canFlag() || canDelete()) ? View.VISIBLE : View.INVISIBLE);
    categorizeView.setVisibility(showCategories() ? View.VISIBLE : View.GONE);

    if (canComment() || canStar() || canShare() || canFlag() || canDelete()) {
      footerView.setVisibility(View.VISIBLE);
    } else {
      footerView.setVisibility(View.GONE);
    }
  }

  public void setFeedItem(FeedItem feedItem) {
    setContent((T) feedItem.object);
  }

  public void setFeedItemViewListener(FeedItemViewListener listener) {
    this.listener = listener;
  }

  public void setViewStateCache(ViewStateCache cache) {
    this.viewStateCache = cache;
  }
}
