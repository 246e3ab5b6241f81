/*
 * Shows one content item in an ItemFragment, can stack CommentFragments for comment threads, and
 * manages a paging banner around the toolbar. The item fragment receives all launch extras. When
 * it reports the loaded item, this activity does several things in turn: it fires view metrics
 * once, passes the item to the comment fragments, and navigates to a requested comment or the
 * comment list. It then refreshes the header and may open the add-comment screen. The comment id,
 * scroll flag, draft, schema action and metric flag survive recreation through the saved state.
 * Results from AddCommentActivity feed back a posted comment id or draft text.
 */
package com.caltevik.android.screens.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.screens.shared.WizardActivity;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.CommentFragment;
import unnamed.HelpOutDialogFragment;
import unnamed.ItemFragment;
import unnamed.MetricsStore;
import unnamed.SessionManager;
import unnamed.ToastUtils;
import unnamed.aq;
import android.support.v4.app.Fragment;

public class DetailActivity extends WizardActivity implements CommentFragment.Listener, ItemFragment.ItemFragmentListener {

	/**
	 * Id of a comment to reveal on the next item load; cleared once handled and set again from a
	 * posted comment's result.
	 */
	private String commentId;
	private boolean scrollToComments;
	/**
	 * Unposted text returned by the add-comment screen; handed back when it is reopened and
	 * cleared after a successful post.
	 */
	private CharSequence draftComment;
	/**
	 * Pending action from the launch intent; an AddComment action is consumed on the first load.
	 */
	private SchemaAction schemaAction;

	private View pagingBanner;
	private TextView pagingLabel;
	private View helpOutView;

	/**
	 * Prevents view metrics from firing again after recreation, since it is kept in the saved
	 * state.
	 */
	private boolean hasFiredMetric;

	private String metricsType;
	private String metricsContext;
	private int feedDepth;

	@Override public Fragment getMainFragment() {
		return getPresenter();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// make sure the background for detail is nothing, let the views cover it up.
		getWindow().setBackgroundDrawable(null);

		this.pagingBanner = findViewById(R.id.paging_banner);
		this.pagingLabel = (TextView) this.pagingBanner.findViewById(R.id.label);
		this.helpOutView = this.pagingBanner.findViewById(R.id.help_out);
		this.helpOutView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showHelpOutDialog();
			}
		});

		// The page is tracked only on a fresh launch, so a rotation or restore does not log
		// another page view.
		if(savedInstanceState != null) {
			hasFiredMetric = savedInstanceState.getBoolean("PARAM_HAS_FIRED_METRIC");

			this.commentId = savedInstanceState.getString("PARAM_COMMENT_ID");
			this.scrollToComments = savedInstanceState.getBoolean("PARAM_SCROLL_TO_COMMENTS");
			this.draftComment = savedInstanceState.getCharSequence("PARAM_DRAFT_COMMENT");
			this.schemaAction = savedInstanceState.getParcelable("PARAM_SCHEMA_ACTION_ID");
		} else {
			this.schemaAction = getIntent().getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
			this.commentId = getIntent().getStringExtra("PARAM_COMMENT_ID");
			this.scrollToComments = getIntent().getBooleanExtra("PARAM_SCROLL_TO_COMMENTS", false);

			AnalyticsTracker.trackPage(this, "Page_Detail");
		}

		// The metrics values are not saved in the state, so they are re-read from the intent on
		// every creation; a missing depth becomes -1.
		this.metricsType = getIntent().getStringExtra("PARAM_METRICS_TYPE");
		this.metricsContext = getIntent().getStringExtra("PARAM_METRICS_CONTEXT");
		this.feedDepth = getIntent().getIntExtra("PARAM_METRICS_FEED_DEPTH", -1);
	}

	@Override protected void onResume() {
		super.onResume();

		// Until the item is loaded, the header is built from intent extras so the correct banner
		// and colors show immediately.
		ContentItem item = getPresenter().getItem();
		if(item == null) {
			// handle the header before loading the item with cached data.
			updateHeader(
					getIntent().getBooleanExtra("PARAM_PAGING", false),
					getIntent().getBooleanExtra("PARAM_PAGING_OPEN", false),
					getIntent().getStringExtra("PARAM_ANSWER_AUTHOR"),
					getIntent().getStringExtra("PARAM_IMAGE_AUTHOR"),
					getIntent().getStringExtra("PARAM_HEADER_TEXT")
			);
		} else {
			updateHeader(
					item.isPagingCase,
					item.isOpenPagingCase(),
					item.getAnswerUsername(),
					item.username,
					item.headerText
			);
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PARAM_HAS_FIRED_METRIC", hasFiredMetric);
		outState.putString("PARAM_COMMENT_ID", this.commentId);
		outState.putBoolean("PARAM_SCROLL_TO_COMMENTS", this.scrollToComments);
		outState.putCharSequence("PARAM_DRAFT_COMMENT", this.draftComment);
		outState.putParcelable("PARAM_SCHEMA_ACTION_ID", this.schemaAction);
	}

	/**
	 * A tap is ignored until the item is loaded, because the dialog needs the item id.
	 */
	protected void showHelpOutDialog() {
		ContentItem item = getPresenter().getItem();
		if(item != null) {
			AnalyticsTracker.trackEvent(this, "Paging", "ClickedHelpOut");

			HelpOutDialogFragment fragment = HelpOutDialogFragment.newInstance(item.getID(), true);
			fragment.show(getSupportFragmentManager(), "helpOut");
		}
	}

	@Override protected int getContentLayoutId() {
		return R.layout.activity_detail;
	}

	public ItemFragment getPresenter() {
		return (ItemFragment) super.getMainFragment();
	}

	@Override protected Fragment createMainFragment() {
		ItemFragment fragment = new ItemFragment();
		Bundle args = new Bundle();
		// The fragment's arguments are a copy of every launch extra.
		args.putAll(getIntent().getExtras());
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onItemLoaded(ContentItem item) {
		// This title is provisional; updateHeader below replaces it with the paging or user title.
		setTitle(item.username);

		// fire the view metrics only once per activity instance.
		if(!hasFiredMetric) {
			hasFiredMetric = true;
			MetricsStore.getInstance(this).trackView(item.getID(), this.metricsType, this.metricsContext, this.feedDepth);

			// Items that are not an ImageSet also log a full-view impression, passing -1 for both
			// numeric arguments.
			if(!(item instanceof ImageSet)) {
				MetricsStore.getInstance(this)
						.trackImpression(item.getID(), "ImageViewTypeFull", "Detail", -1, -1);
			}
		}

		// Every CommentFragment already attached gets the fresh item, including those restored
		// after recreation.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for(Fragment f : fragments) {
			if(f instanceof CommentFragment) {
				((CommentFragment)f).setItem(item);
			}
		}

		if(!TextUtils.isEmpty(commentId)) {

			CommentNode node = item.findCommentNode(commentId);

			// the requested comment is not part of the loaded item, error.
			if(node != null) {
				SessionManager sm = SessionManager.getInstance(this);
				// When comment depth is restricted or the user has that role, the comment is
				// revealed inside the item fragment instead of through stacked thread fragments.
				if(sm.getConfig().restrictCommentDepth() || sm.getUser().hasRole("figure1")) {
					// go right to the highlighted comment on the base fragment
					getPresenter().scrollToComment(commentId, false);
				} else {
					// An empty root stack means no thread fragment is needed, so the comment is
					// shown in the base fragment.
					List<CommentNode> stack = item.findRootStack(node);
					if(stack.isEmpty()) {
						// go right to the highlighted comment on the base fragment
						popTopFragment();
						getPresenter().scrollToComment(commentId, false);
					} else {
						// we are viewing a sub-node, reset to make sure we have only 1 instance visible of the stack.
						CommentFragment cf = null;
						CommentNode last = null;
						boolean popomatic = false;

						// Fragments tagged with a node id are kept. At the first missing node, the
						// back stack is popped once: fully to the top if no earlier node existed,
						// otherwise back to the last existing one. A fragment is then pushed for
						// each missing node. Example: stack A,B,C with only A shown pops back to
						// A, then pushes B and C, leaving cf as C's fragment.
						for(CommentNode sn : stack) {
							if(findFragment(sn._id) == null) {
								if(!popomatic) {
									popomatic = true;
									if(last == null) {
										popTopFragment();
									} else {
										popBackStack(last._id);
									}
								}
								cf = createCommentFragment(sn);
								showFragmentWithTag(cf, sn._id);
							}

							last = sn;
						}

						// now that we are showing the stack, highlight the comment.
						if(cf == null && last != null) {
							cf = (CommentFragment) findFragment(last._id);
						}
						if(cf != null) {
							cf.highlightComment(commentId);
						}
					}
				}
			} else {
				// show some notification.
				ToastUtils.show(this, R.string.error_detail_comment_not_found, Toast.LENGTH_SHORT);
			}

			// Cleared so later loads, such as a refresh, do not navigate to the comment again.
			commentId = null;
			scrollToComments = false;
		} else if(this.scrollToComments) {
			// go right to the comments on the base fragment
			popTopFragment();
			getPresenter().scrollToComment(null, true);
			scrollToComments = false;
		}

		// handle the header after the item is loaded with loaded data.
		updateHeader(
				item.isPagingCase,
				item.isOpenPagingCase(),
				item.getAnswerUsername(),
				item.username,
				item.headerText
		);

		if(this.schemaAction != null) {
			// Only an AddComment action is cleared. Without comment permission it is dropped
			// without opening the screen; other action types remain set.
			if(this.schemaAction.actionType == SchemaAction.SchemaActionType.AddComment) {
				if(SessionManager.getInstance(this).getPermissions().comment) {
					this.openAddComment((String)null, (String)null);
				}
				this.schemaAction = null;
			}
		}
	}

	private CommentFragment createCommentFragment(CommentNode node) {
		CommentFragment fragment = new CommentFragment();
		// Each thread fragment gets the launch extras plus its root node, the paged-section flag,
		// and a base level one deeper than the node, e.g. a level-2 node gives 3.
		Bundle args = new Bundle(getIntent().getExtras());
		args.putString("PARAM_ROOT_ID", node._id);
		args.putBoolean("PARAM_ROOT_IN_PAGED_SECTION", node.inPagedSection);
		args.putInt("PARAM_BASE_COMMENT_LEVEL", node.level + 1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onRefreshRequested() {
		getPresenter().refresh();
	}

	@Override public void openAddComment(String parentCommentID, String editingCommentID) {
		// if we are finishing, don't open the comment screen.
		if(!isFinishing()) {
			Intent intent = new Intent(this, AddCommentActivity.class);

			ContentItem item = getPresenter().getItem();
			// Nothing opens until the item is loaded, since every extra below comes from it.
			if(item != null) {
				intent.putExtra("PARAM_IMAGE_ID", item.getID());
				intent.putExtra("PARAM_CONTENT_TYPE", item.contentType);
				intent.putExtra("PARAM_IMAGE_TYPE", item.imageType);
				if(item instanceof ImageItem) {
					ImageItem imageItem = (ImageItem)item;
					intent.putExtra("PARAM_IMAGE_WIDTH", imageItem.getWidth());
					intent.putExtra("PARAM_IMAGE_HEIGHT", imageItem.getHeight());
					intent.putExtra("PARAM_IMAGE_URL", imageItem.getUrl());
				}
				intent.putExtra("PARAM_CAPTION", item.caption);
				// Parent and edited comments are looked up on the item by id; a schema-action
				// launch passes null for both ids.
				intent.putExtra("PARAM_PARENT_COMMENT", item.getComment(parentCommentID));
				intent.putExtra("PARAM_EDITING_COMMENT", item.getComment(editingCommentID));
				intent.putExtra("PARAM_DRAFT_TEXT", this.draftComment);
				if(item.isTextCase()) {
					TextItem textItem = (TextItem)item;
					intent.putExtra("PARAM_TITLE", textItem.title);
				}

				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override public void onCommentNodeSelected(CommentNode commentNode) {
		CommentFragment fragment = this.createCommentFragment(commentNode);
		showFragmentWithTag(fragment, commentNode._id);
	}

	@Override public void onCommentFragmentReady(CommentFragment fragment) {
		ContentItem item = getPresenter().getItem();
		if(item != null) {
			fragment.setItem(item);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				// The posted id is kept so the onItemLoaded that follows the refresh highlights
				// the new comment; the draft is no longer needed.
				this.commentId = data.getStringExtra("RESULT_COMMENT_ID");
				getPresenter().refresh();
				this.draftComment = null;
			} else {
				if(data != null) {
					// A canceled result with data replaces the held draft, which becomes null if
					// the extra is absent.
					this.draftComment = data.getCharSequenceExtra("RESULT_DRAFT_TEXT");
				}
			}
		}
	}

	/**
	 * A paging case colors the toolbar and banner: lava and white when open, with help-out shown;
	 * grey and mulled wine when closed, with help-out hidden. The toolbar then scrolls away and
	 * re-enters on scroll up. Other items hide the banner and clear the scroll flags, so the
	 * toolbar stays fixed.
	 */
	protected void updateHeader(boolean isPagingCase, boolean isOpenPagingCase, String answer, String userName, String headerText) {
		if(isPagingCase) {
			if(isOpenPagingCase) {
				setTitle(R.string.detail_paging_specialists);
			} else {
				setTitle(getString(R.string.detail_answered_by, answer));
			}

			int pagingBannerBackgroundColor = getResources().getColor(isOpenPagingCase ? R.color.lava : R.color.navigation_grey);
			int pagingLabelColor = getResources().getColor(isOpenPagingCase ? R.color.white : R.color.mulled_wine);

			getToolbar().setBackgroundColor(pagingBannerBackgroundColor);
			getToolbar().setTitleTextColor(pagingLabelColor);

			this.pagingBanner.setVisibility(View.VISIBLE);
			this.pagingLabel.setText(headerText);
			this.pagingBanner.setBackgroundColor(pagingBannerBackgroundColor);
			this.pagingLabel.setTextColor(pagingLabelColor);
			this.helpOutView.setVisibility(isOpenPagingCase ? View.VISIBLE : View.GONE);

			AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();
			toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			getToolbar().setLayoutParams(toolbarParams);
		} else {
			setTitle(userName);
			this.pagingBanner.setVisibility(View.GONE);
			getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_grey));
			getToolbar().setTitleTextColor(getResources().getColor(R.color.mulled_wine));

			AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();
			toolbarParams.setScrollFlags(0);
			getToolbar().setLayoutParams(toolbarParams);
		}

		// adjust the up indicator to make sure if we are on the lava screen, it's white.
		Drawable upArrow = aq.a(getResources(), R.drawable.abc_ic_ab_back_material, getTheme());
		// The back arrow is white only for an open paging case. Otherwise it takes the theme's
		// colorControlNormal, falling back to black.
		int upArrowColor = Color.WHITE;
		if(!isOpenPagingCase) {
			TypedArray ta = getTheme().obtainStyledAttributes(new int[] { R.attr.colorControlNormal });
			upArrowColor = ta.getColor(0, Color.BLACK);
			ta.recycle();
		}
		upArrow.setColorFilter(upArrowColor, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	@Override public void closeDetail(String replyID) {
		finish();
	}

	// delegate the back call first to the item fragment, if it wants it
	@Override public void onBackPressed() {
		ItemFragment f = getPresenter();
		// The item fragment gets the back press only while it is visible and reports it can handle
		// it; otherwise the default back handling runs.
		if(f.isVisible() && f.canHandleBack()) {
			f.handleBack();
		} else {
			super.onBackPressed();
		}
	}
}
