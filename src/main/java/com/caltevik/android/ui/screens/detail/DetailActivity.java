/*
 * Shows one case in a CaseDetailFragment and dresses the activity around it: a themed header,
 * status bar colors, toolbar scroll behavior and a comment button. Before the case loads, onResume
 * builds the header from intent extras; once the fragment calls onCaseLoaded, the header is
 * rebuilt from the item, the view metric fires once, and a pending add-comment action may open the
 * comment screen. Comments go through AddCommentActivity under request code 1, and an unsent draft
 * is kept and saved across recreation with the metric flag and pending action. On finishing, a
 * case whose mode is set and is not Skip is marked Dismiss.
 */
package com.caltevik.android.ui.screens.detail;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base;
import com.caltevik.android.api.content.contentitemv2.Media;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;
import com.caltevik.android.ui.screens.detail.comments.AddCommentActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.CaseDetailAdapter;
import unnamed.CaseDetailFragment;
import unnamed.CaseMode;
import unnamed.CaseModeRegistry;
import unnamed.ColorResolver;
import unnamed.ContentTextFormatter;
import unnamed.MessageHelper;
import unnamed.MetricsReporter;
import unnamed.ProfileManager;
import unnamed.ShareContentFragment;

public class DetailActivity extends ArgumentsActivity implements CaseDetailFragment.DetailListener {
	protected View commentButton;
	private ViewGroup contentContainer;
	private View headerView;
	/**
	 * Set the first time onCaseLoaded logs a view and saved across recreation, so later loads
	 * never log the view again.
	 */
	private boolean hasFiredViewMetric;
	/**
	 * Unsent text returned by the comment screen; handed back to it as PARAM_DRAFT_TEXT and
	 * cleared once a comment posts.
	 */
	private CharSequence draftComment;
	/**
	 * Action requested by the launching intent; only the AddComment type is acted on and then
	 * cleared, and it is saved so a recreation before loading still honours it.
	 */
	private SchemaAction schemaAction;
	private MetricsReporter metricsLogger;
	/**
	 * Metrics extras re-read from the intent on every onCreate; feedDepth is -1 when absent, and
	 * the view metric fires only when both type and context are present.
	 */
	private String metricsType;
	private String metricsContext;
	private int feedDepth;
	private String algoQuery;

	@Override public BaseFragment getMainFragment() {
		return getDetailFragment();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		contentContainer = findViewById(R.id.content_container);
		metricsLogger = new MetricsReporter(this);

		// On recreation state comes from the bundle and the screen is not tracked again; on a
		// fresh start the screen is tracked and the pending action comes from the intent.
		if (savedInstanceState != null) {
			hasFiredViewMetric = savedInstanceState.getBoolean("PARAM_HAS_FIRED_METRIC");
			draftComment = savedInstanceState.getCharSequence("PARAM_DRAFT_COMMENT");
			schemaAction = savedInstanceState.getParcelable("PARAM_SCHEMA_ACTION_ID");
		}
		else {
			AnalyticsTracker.Companion.getOrCreateInstance().trackScreen("Page_Detail");
			schemaAction = getIntent().getParcelableExtra("PARAM_SCHEMA_ACTION_ID");
		}
		metricsType = getIntent().getStringExtra("PARAM_METRICS_TYPE");
		metricsContext = getIntent().getStringExtra("PARAM_METRICS_CONTEXT");
		feedDepth = getIntent().getIntExtra("PARAM_METRICS_FEED_DEPTH", -1);
		algoQuery = getIntent().getStringExtra("PARAM_METRICS_ALGO_QUERY");

		commentButton = findViewById(R.id.comment_button);
		// The button asks for a new top-level comment, with showReason true so a user who may not
		// comment is told why.
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onCommentAdded(null, null, true);
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
		// Before the fragment has its item, the header is drawn from intent extras so it shows
		// while the case is still loading.
		ContentItem item = getDetailFragment().getContentItem();
		if (item == null)
			loadItemFromIntent();
		else
			bindItem(item);
	}

	@Override public void onPause() {
		super.onPause();

		if (isFinishing()) {
			// When leaving, dismiss the case unless it has no mode yet or was skipped.
			ContentItem item = getDetailFragment().getContentItem();
			if (item != null) {
				CaseMode mode = CaseModeRegistry.INSTANCE.getMode(item.getID());
				if (mode != null && !(mode instanceof CaseMode.Skip))
					CaseModeRegistry.INSTANCE.setMode(item.getID(), CaseMode.Dismiss.INSTANCE, this);
			}
		}
	}

	/**
	 * Keeps the once-only metric flag, unsent draft and any unconsumed action across recreation;
	 * onCreate reads them back under the same keys.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PARAM_HAS_FIRED_METRIC", hasFiredViewMetric);
		outState.putCharSequence("PARAM_DRAFT_COMMENT", draftComment);
		outState.putParcelable("PARAM_SCHEMA_ACTION_ID", schemaAction);
	}

	/**
	 * Does nothing until the fragment has an item, because the share dialog needs its ID.
	 */
	protected void showHelpOut() {
		ContentItem item = getDetailFragment().getContentItem();
		if (item != null) {
			AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Paging", "ClickedHelpOut");
			ShareContentFragment.Factory.newInstance(item.getID(), true, "Detail").show(getSupportFragmentManager(), "helpOut");
		}
	}

	/**
	 * The cast relies on createFragment supplying a CaseDetailFragment.
	 */
	public CaseDetailFragment getDetailFragment() {
		return (CaseDetailFragment)super.getMainFragment();
	}

	@Override public BaseFragment createFragment() {
		return new CaseDetailFragment();
	}

	/**
	 * Runs on each loaded case: sets the mode, logs metrics once, rebinds the header, handles a
	 * pending action and sets the comment button's visibility.
	 */
	@Override public void onCaseLoaded(ContentItem item) {
		CaseMode mode = CaseModeRegistry.INSTANCE.getMode(item.getID());
		CurrentUser user = ProfileManager.getInstance().getUser();
		// Skip is applied only to a case with no mode yet, feedback enabled, and a signed-in
		// viewer who is not its author.
		if (mode == null && item.getFeatures().getFeedback() && user != null && !user.usernameEquals(item.getUsername()))
			CaseModeRegistry.INSTANCE.setMode(item.getID(), CaseMode.Skip.INSTANCE, this); // auto-apply Skip when viewing another user's case

		// The flag is set before logging, so the view metric goes out at most once for this
		// screen, even across recreation.
		if (!hasFiredViewMetric && metricsType != null && metricsContext != null) {
			hasFiredViewMetric = true;
			// The last argument is null for paging cases; otherwise it is whether the adapter,
			// cast to CaseDetailAdapter, is expanded.
			metricsLogger.logImageViewed(item.getID(), metricsType, metricsContext, feedDepth, algoQuery, item.isPagingCase() ? null : ((CaseDetailAdapter)getDetailFragment().getAdapter()).isExpanded());
			// A presented metric is also logged, only for items that are neither ImageSet nor
			// ContentItemV2Base, with -1 for both int arguments.
			if (!(item instanceof ImageSet) && !(item instanceof ContentItemV2Base))
				metricsLogger.logImagePresented(item.getID(), "ImageViewTypeFull", "Detail", -1, -1, algoQuery);
		}

		bindItem(item);
		// AddComment opens the comment screen only when both the account and the case allow
		// comments, and is cleared either way so later loads never reopen it; other action types
		// stay pending.
		if (schemaAction != null) {
			if (schemaAction.actionType == SchemaAction.SchemaActionType.AddComment) {
				if (ProfileManager.getInstance().getAccountConfiguration().getComment() && item.getFeatures().getComment())
					openAddComment(null, null);
				schemaAction = null;
			}
		}
		// Only the case's comment feature decides visibility here; account permission is checked
		// on tap, in onCommentAdded.
		commentButton.setVisibility(getCommentVisibility(item));
	}

	/**
	 * Sends the case's id, types, caption, media size and URL, parent or edited comment, and draft
	 * to AddCommentActivity; returns silently while finishing or before the item loads.
	 */
	public void openAddComment(String parentCommentId, String editingCommentId) {
		if (isFinishing())
			return;
		Intent intent = new Intent(this, AddCommentActivity.class);
		ContentItem item = getDetailFragment().getContentItem();
		if (item != null) {
			intent.putExtra("PARAM_IMAGE_ID", item.getID());
			intent.putExtra("PARAM_CONTENT_TYPE", item.getContentType());
			intent.putExtra("PARAM_IMAGE_TYPE", item.getImageType());
			// Size and URL come from the item for ImageItem, or from the first media of a
			// ContentItemV2Base; other items, or a V2 item without media, send none.
			if (item instanceof ImageItem) {
				ImageItem pItem = (ImageItem)item;
				intent.putExtra("PARAM_IMAGE_WIDTH", pItem.getWidth());
				intent.putExtra("PARAM_IMAGE_HEIGHT", pItem.getHeight());
				intent.putExtra("PARAM_IMAGE_URL", pItem.getUrl());
			} else if (item instanceof ContentItemV2Base) {
				Media firstMedia = ((ContentItemV2Base) item).getFirstMedia();
				if (firstMedia != null) {
					intent.putExtra("PARAM_IMAGE_WIDTH", firstMedia.getWidth());
					intent.putExtra("PARAM_IMAGE_HEIGHT", firstMedia.getHeight());
					intent.putExtra("PARAM_IMAGE_URL", firstMedia.getUrl());

				}
			}
			intent.putExtra("PARAM_CAPTION", item.getCaption());
			intent.putExtra("PARAM_PARENT_COMMENT", item.getComment(parentCommentId));
			intent.putExtra("PARAM_EDITING_COMMENT", item.getComment(editingCommentId));
			// A previously unsent draft is handed back so the user continues where they stopped.
			intent.putExtra("PARAM_DRAFT_TEXT", draftComment);
			if (item.isTextCase())
				intent.putExtra("PARAM_TITLE", item.getTitle());
			intent.putExtra("PARAM_METRICS_CONTEXT", "Detail");
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// A null result carries neither a comment id nor a draft, so nothing changes.
			if (data == null)
				return;
			// RESULT_OK means the comment posted; any other code carries the unsent draft, which
			// replaces the stored one, and a missing extra clears it.
			if (resultCode == RESULT_OK)
				onCommentPosted(data.getStringExtra("RESULT_COMMENT_ID"));
			else
				draftComment = data.getCharSequenceExtra("RESULT_DRAFT_TEXT");
		}
	}

	/**
	 * Has the fragment scroll to the new comment and reload, and drops the draft since it has now
	 * been posted.
	 */
	public void onCommentPosted(String commentId) {
		getDetailFragment().setScrollToCommentId(commentId);
		getDetailFragment().refreshData();
		draftComment = null;
	}

	/**
	 * Header fallback from intent extras before the item exists; missing booleans default to false
	 * and version to 0, so the title header never shows here.
	 */
	protected void loadItemFromIntent() {
		boolean isPagingCase = getIntent().getBooleanExtra("PARAM_PAGING", false);
		boolean isOpenPagingCase = getIntent().getBooleanExtra("PARAM_PAGING_OPEN", false);
		String username = getIntent().getStringExtra("PARAM_IMAGE_AUTHOR");
		String specialty = getIntent().getStringExtra("PARAM_AUTHOR_SPECIALTY");
		boolean userVerified = getIntent().getBooleanExtra("PARAM_AUTHOR_VERIFIED", false);
		String headerText = getIntent().getStringExtra("PARAM_HEADER_TEXT");
		String title = getIntent().getStringExtra("PARAM_TITLE");
		boolean isQuiz = getIntent().getBooleanExtra("PARAM_QUIZ", false);
		boolean isGrandRounds = getIntent().getBooleanExtra("PARAM_GRAND_ROUNDS", false);
		int version = getIntent().getIntExtra("PARAM_VERSION", 0);
		bindHeader(isPagingCase, isOpenPagingCase, isQuiz, isGrandRounds, username, specialty, userVerified, headerText, title, version);
	}

	protected void bindItem(ContentItem item) {
		// Every ContentItemV2Base counts as grand rounds, an ImageSet only when isGrandRound is
		// set; quiz styling follows getHasNewQuiz.
		boolean isGrandRounds = item instanceof ContentItemV2Base || ((item instanceof ImageSet) && ((ImageSet) item).isGrandRound);
		bindHeader(item.isPagingCase(), item.isOpenPagingCase(), item.getHasNewQuiz(), isGrandRounds, item.getUsername(), item.getFirstAuthor().getSpecialtyName(), item.getFirstAuthor().getVerified(), item.getHeaderText(), item.getTitle(), item.getVersion());
	}

	/**
	 * Rebuilds the whole header on each call: picks a theme, sets status bar look, replaces the
	 * previous header view, then sets up the author or title row, paging strip and toolbar
	 * scrolling.
	 */
	protected void bindHeader(boolean isPagingCase, boolean isOpenPagingCase, boolean isQuiz, boolean isGrandRounds, final String username, String specialty, boolean userVerified, String headerText, String gTitle, int version) {
		// Title header only for grand rounds at version 2; a grand-rounds item at version 1 still
		// shows the author row.
		boolean showTitle = isGrandRounds && (version == 2);
		int style;
		// Quiz wins over open paging when both are set; the chosen style themes the inflated
		// header and gives the status bar color.
		if (isQuiz)
			style = R.style.Figure1_TopBar_Quiz;
		else if (isOpenPagingCase)
			style = R.style.Figure1_TopBar_Paging;
		else
			style = R.style.Figure1_TopBar;
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, style);

		// On API 23 and up, quiz and open-paging headers clear the light status bar flag so icons
		// turn light, others set it; the flags start from contentContainer's value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (isOpenPagingCase || isQuiz)
				getWindow().getDecorView().setSystemUiVisibility(contentContainer.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			else
				getWindow().getDecorView().setSystemUiVisibility(contentContainer.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and up, colorPrimaryDark is read through the themed context, defaulting to
			// 0, and the array is recycled right after.
			TypedArray a = ctw.obtainStyledAttributes(new TypedValue().data, new int[] {R.attr.colorPrimaryDark});
			int color = a.getColor(0, 0);
			a.recycle();
			getWindow().setStatusBarColor(color);
		}

		// The previous header, if any, is removed first so repeated binds do not stack headers;
		// the new one goes in at index 0.
		contentContainer.removeView(headerView);
		headerView = LayoutInflater.from(ctw).inflate(R.layout.detail_header, contentContainer, false);
		contentContainer.addView(headerView, 0);
		View user = headerView.findViewById(R.id.user);
		final TextView userName = headerView.findViewById(R.id.user_name);
		TextView userSpecialty = headerView.findViewById(R.id.user_specialty);
		View paging = headerView.findViewById(R.id.paging);
		TextView pagingText = paging.findViewById(R.id.text);
		View help = paging.findViewById(R.id.help);

		setupToolbar();

		help.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showHelpOut();
			}
		});

		TextView gText = headerView.findViewById(R.id.header_text);
		// Title mode hides the author row and shows gTitle; otherwise the row gets name,
		// specialty, verified icon and a tap-through to the author's profile.
		user.setVisibility(showTitle ? View.GONE : View.VISIBLE);
		gText.setVisibility(showTitle ? View.VISIBLE : View.GONE);

		if (showTitle) {
			gText.setText(gTitle);
		} else {
			userName.setText(username);
			// Blue name and dark grey specialty on the plain style, white on quiz and open-paging
			// styles.
			userName.setTextColor(ColorResolver.getColor(this, (!isOpenPagingCase && !isQuiz) ? R.color.blue : R.color.white));

			userSpecialty.setText(specialty);
			userSpecialty.setTextColor(ColorResolver.getColor(this, (!isOpenPagingCase && !isQuiz) ? R.color.brand_grey_dark : R.color.white));
			ContentTextFormatter.setEndIcon(this, userSpecialty, userVerified);

			user.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this, ProfileActivity.class);
					intent.putExtra("PARAM_USERNAME", username);
					startActivity(intent);
				}
			});
		}

		// Paging cases show the header text strip, with help only when open, and let the toolbar
		// scroll off with the content and come back as soon as the user scrolls back; other cases
		// pin it with flags 0.
		if (isPagingCase) {
			paging.setVisibility(View.VISIBLE);
			pagingText.setText(headerText);
			help.setVisibility(isOpenPagingCase ? View.VISIBLE : View.GONE);
			AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams)getToolbar().getLayoutParams();
			lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			getToolbar().setLayoutParams(lp);
		}
		else {
			paging.setVisibility(View.GONE);
			AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams)getToolbar().getLayoutParams();
			lp.setScrollFlags(0);
			getToolbar().setLayoutParams(lp);
		}
	}

	/**
	 * Visible only when the item exists and its features allow comments.
	 */
	protected int getCommentVisibility(ContentItem item) {
		if (item == null || !item.getFeatures().getComment())
			return View.GONE;
		return View.VISIBLE;
	}

	/**
	 * Opens the comment screen if the account may comment; otherwise, when showReason is set,
	 * shows the account's comment reason as a top toast, or nothing if it has none.
	 */
	@Override public void onCommentAdded(String parentCommentId, String editingCommentId, boolean showReason) {
		AccountConfiguration cfg = ProfileManager.getInstance().getAccountConfiguration();
		if (cfg.getComment())
			openAddComment(parentCommentId, editingCommentId);
		else if (showReason) {
			String reason = cfg.getReasons().get("comment");
			if (reason != null)
				MessageHelper.INSTANCE.showTopToast(this, reason, Toast.LENGTH_SHORT);
		}
	}

	@Override public void onCaseRemoved(String id) {
		finish();
	}

	/**
	 * Back first closes an open drawer in the visible fragment, and only leaves the screen when
	 * there is none.
	 */
	@Override public void onBackPressed() {
		if (getDetailFragment().isVisible() && getDetailFragment().isDrawerOpen())
			getDetailFragment().closeDrawer();
		else
			super.onBackPressed();
	}

	/**
	 * The layout must hold content_container and comment_button, which onCreate looks up.
	 */
	@Override public int getLayoutResId() {
		return R.layout.detail_activity;
	}
}
