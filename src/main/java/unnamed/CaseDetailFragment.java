/*
 * Shows one case in a swipe-refreshable list and routes its clicks, comments, flagging, deletion
 * and category voting to helper objects. onCreate resolves the request URL and restores or creates
 * session state, then starts a refresh. ContentLoadTask fetches the item, and bindContent pushes
 * it into the adapter and into the category voting fragment that sits in the side drawer, then
 * runs any one-shot scroll to a comment. A handler task that reposts itself every second counts
 * which kinds of rows are on screen, and onDestroy reports those counts with word totals. Category
 * votes made in the drawer are held until the drawer closes, then applied at once and rolled back
 * if the request fails.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Features;
import com.caltevik.android.api.content.MultiChoiceOption;
import com.caltevik.android.api.content.contentitemv2.Card;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Contract;
import com.caltevik.android.model.ConnectivityHelper;
import com.caltevik.android.model.broadcast.ChangeBroadcastReceiver;
import com.caltevik.android.ui.components.quiz.QuizV2Container;
import com.caltevik.android.ui.screens.categories.CategoryFeedActivity;
import com.caltevik.android.ui.screens.detail.followup.FollowUpGalleryActivity;
import com.caltevik.android.ui.screens.detail.grandroundsv2.slidedetail.SlideDetailGrandRoundsV2Activity;
import com.caltevik.android.ui.screens.detail.zoom.ZoomGalleryActivity;
import com.caltevik.android.ui.widgets.layoutmanager.MyLinearLayoutManager;
import com.caltevik.android.ui.widgets.view.ViewPagerContinuousProgressBar;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import unnamed.DataLoader.LoaderSource;
import unnamed.DataLoader.LoadResultHandler;

/**
 * Implements many adapter and binder callback interfaces, so buildAdapter can hand this one
 * fragment to the adapter for several of its listener slots.
 */
public class CaseDetailFragment extends SwipeListFragment implements DiscussionAdapter.EmptyAnswerListener, CommentThreadAdapter.EmptyFollowUpListener, ImagePagerCardItem.GrandRoundsV2Listener, CommentRow.CommentActionListener, ContentItemBinder.ItemActionListener, CaptionLinkBinder.VerificationListener, CategoryVotingFragment.CategoryVotingCallback {

    /**
     * Key for the request URL in the arguments. onEmptyFollowUpClick also uses it as the extra
     * name for the follow-up gallery intent.
     */
    private static final String PARAM_URL = "PARAM_URL";
    /**
     * Read only when PARAM_URL is empty; together with PARAM_IMAGE_TYPE it builds the image URL in
     * onCreate.
     */
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    public static final String PARAM_IMAGE_TYPE = "PARAM_IMAGE_TYPE";
    private static final String PARAM_SET_INDEX = "PARAM_SET_INDEX";
    /**
     * Bundle key under which the adapter's shared state cache is saved and restored.
     */
    private static final String PARAM_STATE_CACHE = "PARAM_STATE_CACHE";
    private static final String PARAM_SESSION_ID = "PARAM_SESSION_ID";
    /**
     * Keys that carry the timing state (session id, whether the case was viewed, viewed comment
     * ids) across recreation, so one session's metrics are not split.
     */
    private static final String PARAM_VIEWED_CASE = "PARAM_VIEWED_CASE";
    private static final String PARAM_VIEWED_COMMENTS = "PARAM_VIEWED_COMMENTS";
    private static final String PARAM_SCROLL_TO_COMMENTS = "PARAM_SCROLL_TO_COMMENTS";
    private static final String PARAM_SCROLL_TO_COMMENT_ID = "PARAM_SCROLL_TO_COMMENT_ID";
    private static final String PARAM_HIGHLIGHT_COMMENT_IDS = "PARAM_HIGHLIGHT_COMMENT_IDS";
    /**
     * Saved from the adapter's isAllTabSelected and applied again through setTabSelected on the
     * first bind after a restore.
     */
    private static final String PARAM_COMMENT_TREE_FILTERED = "PARAM_COMMENT_TREE_FILTERED";
    private static final String PARAM_METRICS_TYPE = "PARAM_METRICS_TYPE";
    private static final String PARAM_METRICS_CONTEXT = "PARAM_METRICS_CONTEXT";
    /**
     * Read with a default of -1 when the caller did not supply a feed depth.
     */
    private static final String PARAM_METRICS_FEED_DEPTH = "PARAM_METRICS_FEED_DEPTH";
    private static final String PARAM_METRICS_ALGO_QUERY = "PARAM_METRICS_ALGO_QUERY";
    private static final String PARAM_SELECTED_QUIZ_OPTION_ID = "PARAM_SELECTED_QUIZ_OPTION_ID";
    /**
     * Tag used to look up the voting fragment in the child fragment manager, so it is added at
     * most once per fragment manager state.
     */
    private static final String DIALOG_CATEGORY_VOTING = "category_voting";
    private static final String TAG = "DetailFragment";

    /**
     * The only request code that onActivityResult forwards to the comment delegate.
     */
    private static final int REQUEST_LOGIN = 100;

    /**
     * Both delays are in milliseconds, as Handler and View postDelayed expect.
     */
    private static final int SHOW_TOOLTIP_DELAY = 500;
    private static final int SCROLL_TO_COMMENT_DELAY = 350;

    private String url;
    /**
     * Set index passed to adapter.bind whenever the main load completes.
     */
    private int setIndex;
    private DetailListener listener;
    private ChangeBroadcastReceiver changeReceiver;
    private DrawerLayout drawer;

    /**
     * Votes from the drawer are buffered here by onVotesChanged and are submitted only when the
     * drawer closes.
     */
    private boolean hasPendingVotes;
    private List<CategoryVoteCollection> pendingCategories;
    private Pair<String, Boolean> pendingScroll;
    private Set<CategoryVote> pendingVotes;
    /**
     * One-shot scroll targets. bindContent consumes them on the first successful bind and then
     * clears them.
     */
    private String scrollToCommentId;
    private boolean scrollToComments;
    /**
     * True after a state restore, or after the first fresh bind has run updateSelection. It
     * decides how the first bind sets the comment tab.
     */
    private boolean restored;
    private boolean commentTreeFiltered;

    /**
     * Parcelable state shared with the adapter; it is saved in onSaveInstanceState and reloaded in
     * buildAdapter.
     */
    private ParcelableMap stateCache;

    /**
     * Mirrors onResume and onPause, so the timing task counts visible rows only while this screen
     * is in the foreground.
     */
    private boolean resumed;
    private Runnable timingRunnable;
    private String sessionId;
    private boolean viewedCase;
    /**
     * The viewed comment ids and card indexes feed the viewed word count in logTimingMetrics; the
     * comment ids survive recreation but the card indexes do not.
     */
    private HashSet<String> viewedComments;
    private HashSet<Integer> viewedCardIndexes;
    /**
     * Maps an interaction label such as "case", "comment", "case,comment", "zoom" or "slideDetail"
     * to the number of one-second ticks during which it held.
     */
    private HashMap<String, Integer> viewCounts;

    private ContentNavigator navigator;
    private VerifyPrompt verifyPrompt;
    private PrefsHelper prefs;
    private MessageToaster toaster;
    private String selectedQuizOptionId;
    private ItemActionHandler actionHandler;
    private DetailCommentDelegate commentDelegate;

    @Override
    protected RecyclerView.Adapter createAdapter(Bundle savedInstanceState) {
        // Returns buildAdapter's result, which also creates actionHandler, commentDelegate and
        // stateCache as side effects.
        return buildAdapter(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements DetailListener; otherwise it
        // stays null, which is why most callbacks check it first.
        if (context instanceof DetailListener) {
            listener = (DetailListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that async callbacks arriving later do not reach an activity that
        // is gone.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that prefs is ready if the superclass builds the
        // adapter at that point, because buildAdapter passes prefs into the adapter.
        prefs = new PrefsHelper(getContext());
        super.onCreate(savedInstanceState);
        handler = new Handler();

        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getActivity());
        toaster = new MessageToaster(getActivity());
        // Initializes the Facebook SDK only if no earlier screen has done it in this process.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }
        changeReceiver = new ChangeBroadcastReceiver();
        changeReceiver.setListener(new ContentChangeListener());
        // One receiver is registered for both case and comment broadcasts; onDestroy unregisters
        // it with a single call.
        getActivity().registerReceiver(changeReceiver, ChangeBroadcastReceiver.caseFilter);
        getActivity().registerReceiver(changeReceiver, ChangeBroadcastReceiver.commentFilter);
        navigator = new ContentNavigator(getContext(), getDetailHelper2(), getMetricsHelper3());
        verifyPrompt = VerifyPrompt.Companion.getInstance();

        Bundle args = getArguments();
        url = args.getString(PARAM_URL);
        // With no explicit URL, the URL is built from the item id and image type arguments.
        if (TextUtils.isEmpty(url)) {
            String id = args.getString(PARAM_ITEM_ID);
            int imageType = args.getInt(PARAM_IMAGE_TYPE);
            java.util.Map params = CollectionUtils.mapOf(
                String.class, Object.class, "contentID", id,
                "imageID", imageType
            );
            url = ApiLinks.INSTANCE.getCasesImageLink().getHref(params);
            // Formats with Locale.US so the digits stay ASCII; for example, id "abc" and imageType
            // 2 give "<baseUrl>/cases/images/abc?imageType=2".
            url = String.format(Locale.US, "%s/cases/images/%s?imageType=%d",
                    getApiConfiguration2().getBaseUrl(), id, imageType);
        }
        setIndex = args.getInt(PARAM_SET_INDEX);

        // Reposts itself from finally, so an exception in one sample is logged and the
        // once-a-second sampling keeps going; only logTimingMetrics removes it.
        timingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    updateTimingMetrics();
                } catch (Exception e) {
                    Log.e(TAG, "Exception while updating timing metrics", e);
                } finally {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        viewCounts = new HashMap<>();
        viewedComments = new HashSet<>();
        viewedCardIndexes = new HashSet<>();
        // On a fresh start the one-shot scroll and quiz targets come from the arguments and a new
        // random session id is made. On recreation, all of these come from the saved state and
        // restored is set.
        if (savedInstanceState == null) {
            scrollToCommentId = getArguments().getString(PARAM_SCROLL_TO_COMMENT_ID);
            scrollToComments = getArguments().getBoolean(PARAM_SCROLL_TO_COMMENTS, false);
            selectedQuizOptionId = getArguments().getString(PARAM_SELECTED_QUIZ_OPTION_ID);
            sessionId = UUID.randomUUID().toString();
            viewedCase = false;
        } else {
            scrollToCommentId = savedInstanceState.getString(PARAM_SCROLL_TO_COMMENT_ID);
            scrollToComments = savedInstanceState.getBoolean(PARAM_SCROLL_TO_COMMENTS);
            selectedQuizOptionId = savedInstanceState.getString(PARAM_SELECTED_QUIZ_OPTION_ID);
            sessionId = savedInstanceState.getString(PARAM_SESSION_ID);
            viewedCase = savedInstanceState.getBoolean(PARAM_VIEWED_CASE);
            ArrayList<String> commentIds = savedInstanceState.getStringArrayList(PARAM_VIEWED_COMMENTS);
            if (commentIds != null) {
                viewedComments.addAll(commentIds);
            }
            restored = true;
            commentTreeFiltered = savedInstanceState.getBoolean(PARAM_COMMENT_TREE_FILTERED, false);
        }

        // Shows the empty or offline state at once when there is no connection, before any load
        // result arrives.
        updateEmptyState(!connectivityHelper.isConnected());
        getRefresher().refresh();
        // Begins the one-second timing loop; it runs until onDestroy calls logTimingMetrics.
        startTimingUpdates();
    }

    /**
     * Builds the handlers that the adapter calls back into, and takes the state cache from the
     * saved bundle when one exists.
     */
    protected CaseDetailAdapter buildAdapter(Bundle savedInstanceState) {
        actionHandler = new ItemActionHandler(getActivity(), this);
        commentDelegate = new CommentFeedController(getContext(), this);
        ArrayList<String> highlightCommentIds = getArguments().getStringArrayList(PARAM_HIGHLIGHT_COMMENT_IDS);
        if (savedInstanceState != null) {
            // May yield null if the key is missing; getStateCache then creates an empty map
            // lazily.
            stateCache = savedInstanceState.getParcelable(PARAM_STATE_CACHE);
        } else {
            stateCache = new ParcelableMap();
        }

        String metricsAlgoQuery = getArguments().getString(PARAM_METRICS_ALGO_QUERY);
        String metricsContext = getArguments().getString(PARAM_METRICS_CONTEXT);
        // The fragment fills several listener slots, and isHome on the metrics context tells the
        // adapter whether it was opened from the home feed.
        return new CaseDetailAdapter(actionHandler, commentDelegate, this, this,
                this, this, this, new ContentFeedbackListener(getScreenName()), this,
                getStateCache(), getScreenWidth(), highlightCommentIds, getMetricsHelper3(),
                prefs, metricsAlgoQuery, getFragmentManager(), StringExtKt.isHome(metricsContext));
    }

    @Override
    protected LoaderSource createDataProvider() {
        return new ContentLoadTask();
    }

    /**
     * Lazily creates the cache so that callers, and onSaveInstanceState, never receive null.
     */
    public ParcelableMap getStateCache() {
        if (stateCache == null) {
            stateCache = new ParcelableMap();
        }
        return stateCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_content_v2, container, false);
    }

    private CategoryVotingFragment getCategoryVotingFragment() {
        // Returns null until the transaction in onViewCreated has committed, so callers check for
        // null.
        return (CategoryVotingFragment) getChildFragmentManager().findFragmentByTag(DIALOG_CATEGORY_VOTING);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        AppBarLayout appBar = getActivity().findViewById(R.id.app_bar_layout);
        drawer = view.findViewById(R.id.drawer_layout);
        // The drawer is normally locked closed; only the categories dialog's positive button
        // unlocks and opens it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Votes made in the drawer are submitted once it closes
                if (hasPendingVotes) {
                    ContentItem item = getContentItem();
                    // Uses the item currently bound to the adapter, so the votes apply to whatever
                    // case is showing when the drawer closes.
                    submitCategoryVotes(item, pendingCategories, pendingVotes);
                    hasPendingVotes = false;
                }
                // Locks the drawer again, so the user cannot swipe it open outside the categorize
                // flow.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        // After recreation the child fragment manager has already restored the voting fragment, so
        // a second one is added only when none is found.
        if (getCategoryVotingFragment() == null) {
            FragmentTransaction ta = getChildFragmentManager().beginTransaction();
            CategoryVotingFragment categoryVotingFragment = new CategoryVotingFragment();
            categoryVotingFragment.setListener(this);
            ta.replace(R.id.drawer_content, categoryVotingFragment, DIALOG_CATEGORY_VOTING);
            ta.commit();
        }
    }

    @Override
    protected void onScrollStateChanged(RecyclerView recycler, int newState) {
        super.onScrollStateChanged(recycler, newState);
        // Tries the tooltip only after scrolling settles, and re-checks the idle state after the
        // delay in showCommentTooltip.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCommentTooltip();
                }
            }, SHOW_TOOLTIP_DELAY);
        }
    }

    /**
     * Walks the visible rows and shows a one-time popup above the comment button of the first case
     * row whose button is fully on screen. It then records in prefs that the tooltip was seen.
     */
    private void showCommentTooltip() {
        RecyclerView recycler = getRecyclerView();
        // These checks run on a delayed callback, so the fragment may be detached, the list gone,
        // or scrolling resumed by then.
        if (isAdded() && recycler != null && recycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !prefs.hasSeenCommentTooltip()) {
            LinearLayoutManager lm = (LinearLayoutManager) recycler.getLayoutManager();
            int firstVisible = lm.findFirstVisibleItemPosition();
            int lastVisible = lm.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; ++i) {
                ItemHolder holder = (ItemHolder) recycler.findViewHolderForAdapterPosition(i);
                // Only rows whose view type isExtendedViewType carry the comment button this looks
                // up.
                if (holder != null && CommentThreadAdapter.Companion.isExtendedViewType(holder.getItemViewType())) {
                    View commentButton = holder.findView(R.id.comment_button);
                    Rect bounds = new Rect(), parentBounds = new Rect();
                    commentButton.getGlobalVisibleRect(bounds);
                    recycler.getGlobalVisibleRect(parentBounds);
                    // Only show the tooltip when the comment button is fully visible
                    if (commentButton.isShown() && commentButton.getHeight() == bounds.height()
                            && parentBounds.contains(bounds)) {
                        new MessagePopup(recycler.getContext(),
                                getString(R.string.comment_tooltip))
                                .showAbove(commentButton);
                        prefs.setSeenCommentTooltip(true);
                        // Stops after the first popup so that at most one tooltip appears per
                        // call.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Reloads the case on every resume so that changes made on other screens show up, then
        // applies any pending scroll.
        refreshData();
        applyPendingScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        ((CaseDetailAdapter) getAdapter()).shareVideo();
    }

    /**
     * The first sample fires one second after onCreate; later ones are rescheduled by
     * timingRunnable itself.
     */
    private void startTimingUpdates() {
        handler.postDelayed(timingRunnable, 1000);
    }

    /**
     * Builds one label per tick. An open zoom gallery takes precedence over slide detail, which
     * takes precedence over visible rows. For example, with a case row and a comment row both
     * visible, the label is "case,comment" and its count goes from 0 to 1.
     */
    private void updateTimingMetrics() {
        StringBuilder interaction = new StringBuilder();
        RecyclerView recycler = getRecyclerView();

        // Static resumed flags of other activities, so time spent in those full-screen viewers
        // still counts while this fragment is paused.
        if (ZoomGalleryActivity.resumed) {
            interaction.append("zoom");
        } else if (SlideDetailGrandRoundsV2Activity.Companion.isResumed()) {
            interaction.append("slideDetail");
        } else if (recycler != null && resumed) {
            LinearLayoutManager lm = (LinearLayoutManager) recycler.getLayoutManager();
            int firstVisible = lm.findFirstVisibleItemPosition();
            int lastVisible = lm.findLastVisibleItemPosition();

            boolean caseVisible = false;
            boolean commentVisible = false;

            for (int i = firstVisible; i <= lastVisible; ++i) {
                int viewType = ((CaseDetailAdapter) getAdapter()).getItemViewType(i);
                if (CommentThreadAdapter.Companion.isExtendedViewType(viewType)) {
                    // viewedCase is sticky: once a case row has been seen, the case's words count
                    // as viewed for the whole session.
                    viewedCase = true;
                    caseVisible = true;
                } else if (viewType == CommentThreadAdapter.commentTypeId) {
                    // Assumes that an item at the comment view type is a CommentNode; its id joins
                    // the viewed set used for word counts.
                    viewedComments.add(((CommentNode) ((CaseDetailAdapter) getAdapter()).getItem(i))._id);
                    commentVisible = true;
                }
            }
            if (caseVisible) {
                interaction.append("case");
            }
            if (commentVisible) {
                // Adds a comma only when "case" is already present, giving "case,comment" rather
                // than a leading comma.
                if (interaction.length() > 0) {
                    interaction.append(",");
                }
                interaction.append("comment");
            }
        }

        String type = interaction.toString();
        // Ticks with nothing relevant on screen, such as while paused with no viewer open, add no
        // entry.
        if (type.equals("")) {
            // Report nothing
            return;
        }

        // A missing entry counts as 0 before incrementing.
        Integer count = viewCounts.get(type);
        if (count == null) {
            count = 0;
        }
        viewCounts.put(type, count + 1);
    }

    /**
     * Stops the timer first, so no tick lands after the report. If metrics arguments are present,
     * it then reports tick counts with word totals. For example, a case of 100 words plus viewed
     * comments of 20 and 30 words gives a viewed count of 150.
     */
    private void logTimingMetrics() {
        handler.removeCallbacks(timingRunnable);
        ContentItem item = getContentItem();
        // With no loaded item or no ticks there is nothing to report, and the counts stay as they
        // are.
        if (item == null || viewCounts.isEmpty()) {
            return;
        }
        Bundle args = getArguments();
        String metricsType = args.getString(PARAM_METRICS_TYPE);
        String metricsContext = args.getString(PARAM_METRICS_CONTEXT);
        int metricsFeedDepth = args.getInt(PARAM_METRICS_FEED_DEPTH, -1);
        int viewedCaseWordCount = 0;
        if (viewedCase) {
            viewedCaseWordCount = item.getWordCount();
        }
        for (String commentId : viewedComments) {
            // Viewed comments that have since disappeared from the item are skipped instead of
            // failing.
            Comment comment = item.getComment(commentId);
            if (comment != null) {
                viewedCaseWordCount += comment.getWordCount();
            }
        }
        int caseWordCount = item.getWordCount() + item.getCommentWordCount();
        // Card-based items add their card words to the total, and add heading plus preview words
        // for each card page the user reached.
        if (item instanceof ContentItemV2Contract) {
            ContentItemV2Contract card = (ContentItemV2Contract) item;
            caseWordCount += card.getCardWordCount();
            for (Integer cardIndex : viewedCardIndexes) {
                // Indexes come from onCardPageChanged and are assumed to fit the card list.
                Card selectedCard = card.getCards().get(cardIndex);
                viewedCaseWordCount += StringExtKt.countWords(selectedCard.getHeading());
                viewedCaseWordCount += StringExtKt.countWords(selectedCard.getPreview());
            }
        }

        // Hands a copy to the reporter, because the field map is cleared right after.
        HashMap<String, Integer> viewCounts = new HashMap<>(this.viewCounts);
        MetricsReporter metricsHelper = getMetricsHelper3();
        // Skipped unless both the metrics type and context were passed as arguments; the counts
        // are cleared either way.
        if (metricsHelper != null && metricsType != null && metricsContext != null) {
            metricsHelper.logDetailTiming(item.getID(), sessionId, viewCounts,
                    metricsType, metricsContext, metricsFeedDepth, caseWordCount,
                    ((CaseDetailAdapter) getAdapter()).getWordCount(), viewedCaseWordCount);
        }
        this.viewCounts.clear();
    }

    private void applyPendingScroll() {
        if (pendingScroll != null) {
            Pair<String, Boolean> p = pendingScroll;
            pendingScroll = null;
            scrollToComment(p.first, p.second);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration in onCreate, then sends the final timing report.
        getActivity().unregisterReceiver(changeReceiver);
        logTimingMetrics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_STATE_CACHE, getStateCache());
        // The session id and viewed state are saved so that a rotation continues the same metrics
        // session.
        outState.putString(PARAM_SESSION_ID, sessionId);
        outState.putBoolean(PARAM_VIEWED_CASE, viewedCase);
        outState.putStringArrayList(PARAM_VIEWED_COMMENTS, CollectionBundles.toArrayList(viewedComments));
        // Unconsumed one-shot scroll targets are saved, so a scroll that never ran still happens
        // after recreation.
        outState.putString(PARAM_SCROLL_TO_COMMENT_ID, scrollToCommentId);
        outState.putBoolean(PARAM_SCROLL_TO_COMMENTS, scrollToComments);
        outState.putBoolean(PARAM_COMMENT_TREE_FILTERED, ((CaseDetailAdapter) getAdapter()).isAllTabSelected());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login result is handled here; the comment delegate resumes its pending action
        // with it.
        switch (requestCode) {
            case REQUEST_LOGIN:
                commentDelegate.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public ContentItem getContentItem() {
        // Null before the adapter exists or before the first bind.
        return getAdapter() != null ? ((CaseDetailAdapter) getAdapter()).getCurrentItem() : null;
    }

    @Override
    public void onCaseRowClick(ItemHolder holder, ContentItem item) {
        // Opens the tapped case through the detail helper with a thumbnail view type and no set
        // index.
        getDetailHelper2().launchItem(item, "ImageViewTypeThumbnail", -1, null);
    }

    @Override
    public void onThumbClick(ItemHolder holder, ContentItem item) {
        // Fetches the item behind the "followup" link and binds it at set index 0 in place of the
        // current case.
        ApiHelper.Companion.getInstance()
                .getClient()
                .fetch(item.getFirstLink("followup").getHref(),
                        ContentItem.class, new ApiCallback<ContentItem>() {
                            @Override
                            public void onSuccess(ContentItem item) {
                                if (listener != null) {
                                    listener.onCaseLoaded(item);
                                }
                                bindContent(item, 0);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                // The toast needs a live context, so it is skipped once the
                                // fragment is detached.
                                if (isAdded()) {
                                    toaster.showMessage(0, R.string.message_load_fail_failure);
                                }
                            }
                        });
    }

    /**
     * Updates the voting drawer, binds the adapter, sets the comment tab on the first bind, and
     * then consumes the one-shot scroll targets.
     */
    protected void bindContent(ContentItem item, int setIndex) {
        CategoryVotingFragment voteFrag = getCategoryVotingFragment();
        if (voteFrag != null) {
            // Vote collections are pushed only when present, while weights are always passed on.
            if (item.getCategoryVoteCollections() != null) {
                voteFrag.setVotes(item.getCategoryVoteCollections());
            }
            voteFrag.setVoteWeights(item.getCategoryVoteWeights());
        }
        // Captured before bind so that only the first item loaded into this adapter sets the tab
        // selection; reloads keep the user's choice.
        boolean hadItem = getContentItem() != null;
        ((CaseDetailAdapter) getAdapter()).bind(item, setIndex);
        if (!hadItem) {
            // A fresh screen gets the default selection, while a restored one gets the tab saved
            // in PARAM_COMMENT_TREE_FILTERED.
            if (!restored) {
                ((CaseDetailAdapter) getAdapter()).updateSelection(true);
                restored = true;
            } else {
                ((CaseDetailAdapter) getAdapter()).setTabSelected(commentTreeFiltered);
            }
        }
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
            // A specific comment id takes precedence over the generic scroll to comments. Both
            // flags are cleared, so reloads in onResume do not scroll again.
            if (!TextUtils.isEmpty(scrollToCommentId)) {
                scrollToComment(scrollToCommentId, false);
                scrollToCommentId = null;
                scrollToComments = false;
            } else if (scrollToComments) {
                scrollToComment(null, true);
                scrollToComments = false;
            }
            // Also offers the tooltip after binding, because new rows may show the comment button
            // without any scroll.
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCommentTooltip();
                }
            }, SHOW_TOOLTIP_DELAY);
        }
    }

    @Override
    public void onEmptyFollowUpClick() {
        Intent intent = new Intent(getActivity(), FollowUpGalleryActivity.class);
        // Passes on the item's "permittedFollowups" link, so getContentItem must be non-null when
        // this empty row is clicked.
        intent.putExtra(PARAM_URL, getContentItem().getFirstLink("permittedFollowups").getHref());
        intent.putExtra("PARAM_SHOULD_CONNECT", true);
        startActivity(intent);
    }

    @Override
    public void onTextClick(ItemHolder holder, Object item, String source) {
        // The navigation callbacks below only forward to ContentNavigator, which owns the detail
        // and metrics helpers.
        navigator.onTextClick(holder, item, source);
    }

    @Override
    public void onLinkClick(ItemHolder holder, Object item, String source) {
        navigator.onLinkClick(holder, item, source);
    }

    @Override
    public void onLinkLongClick(ItemHolder holder, Object item, String source) {
        navigator.onLinkLongClick(holder, item, source);
    }

    @Override
    public void onContentClick(ItemHolder holder, Object item) {
        navigator.onContentClick(holder, item);
    }

    @Override
    public void onCategoryItemClick(Object item, ItemHolder holder, Category category) {
        navigator.openCategory(item, holder, category);
    }

    public boolean isDrawerOpen() {
        return drawer.isDrawerOpen(5);
    }

    public void closeDrawer() {
        // Closing triggers onDrawerClosed, which submits any buffered votes and locks the drawer
        // again.
        drawer.closeDrawers();
    }

    /**
     * Applies the votes to the item at once and refreshes the list, then sends the request.
     * Success broadcasts the new categories to other screens, and failure puts back the
     * collections captured in preVote.
     */
    public void submitCategoryVotes(final ContentItem item, List<CategoryVoteCollection> categories, Set<CategoryVote> votes) {
        final List<CategoryVoteCollection> preVote = item.getCategoryVoteCollections();
        item.setCategoryVoteCollections(categories);
        ((CaseDetailAdapter) getAdapter()).notifyDataSetChanged();

        final Context context = getContext();
        // The vote set is converted to a list for the request.
        ApiHelper.Companion.getInstance().voteCategories(item.getID(), item.getImageType(), CollectionBundles.toArrayList(votes),
                new ApiCallback<ContentItem>() {
            @Override
            public void onSuccess(ContentItem result) {
                ContentBroadcasts.broadcastCategoriesChanged(context, item.getID(),
                        item.getCategoryVoteCollections());
            }

            @Override
            public void onFailure(Exception error) {
                // Restores onto the item shown when the failure arrives, which is assumed to still
                // be loaded.
                getContentItem().setCategoryVoteCollections(preVote);
                ((CaseDetailAdapter) getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onVerifyClick(ItemHolder holder) {
        verifyPrompt.showVerification(getContext(), getScreenName());
    }

    @Override
    public void onEmptyAction() {
        // A null id with isEmpty true makes onCommentSelected scroll to the adapter's fallback
        // position.
        onCommentSelected(null, true);
    }

    @Override
    public void onCommentClicked(ItemHolder holder, CommentNode node, String source) {
        // The source string is passed as the comment id, and isEmpty is false, so a scroll happens
        // only if that id is non-empty and found.
        onCommentSelected(source, false);
    }

    public void setScrollToCommentId(String scrollToCommentId) {
        this.scrollToCommentId = scrollToCommentId;
    }

    /**
     * Runs only while resumed. The position starts as fallbackIndex and is replaced by the
     * comment's index when an id is given. A null id scrolls only when isEmpty is true; an id
     * scrolls only if found, and after the scroll removeCommentById is called with it.
     */
    private void onCommentSelected(String commentId, boolean isEmpty) {
        if (isResumed()) {
            int position = ((CaseDetailAdapter) getAdapter()).fallbackIndex();
            if (!TextUtils.isEmpty(commentId)) {
                position = ((CaseDetailAdapter) getAdapter()).indexOfComment(commentId);
            }

            if (position != -1 && (!TextUtils.isEmpty(commentId) || isEmpty)) {
                scrollTo(position, -1);
                if (!TextUtils.isEmpty(commentId)) {
                    ((CaseDetailAdapter) getAdapter()).removeCommentById(commentId);
                }
            }
        }
    }

    private void scrollTo(int position, int offset) {
        ((MyLinearLayoutManager) getRecyclerView().getLayoutManager()).setSnapPreference(offset);
        getRecyclerView().smoothScrollToPosition(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu is inflated only when an inflater is supplied; onPrepareOptionsMenu sets each
        // item's visibility.
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.case_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem flag = menu.findItem(R.id.action_flag);
        MenuItem unflag = menu.findItem(R.id.action_unflag);
        MenuItem delete = menu.findItem(R.id.action_delete);
        MenuItem categorize = menu.findItem(R.id.action_categorize);

        ContentItem item = getContentItem();
        // Until an item loads, every case action is hidden; bindContent calls
        // invalidateOptionsMenu so this runs again.
        if (item != null) {
            flag.setVisible(canShowFlag(item));
            unflag.setVisible(canShowUnflag(item));
            delete.setVisible(canDelete(item));
            categorize.setVisible(item.getFeatures().getCategorize());
        } else {
            flag.setVisible(false);
            unflag.setVisible(false);
            delete.setVisible(false);
            categorize.setVisible(false);
        }
    }

    /**
     * Authors cannot flag their own case unless they are admins, and anyone needs the item's flag
     * feature. For example, a non-admin author gets false, while an admin author with the feature
     * gets true.
     */
    protected boolean canFlag(ContentItem item) {
        Features features = item.getFeatures();
        ProfileManager profileManager = ProfileManager.getInstance();
        CurrentUser user = profileManager.getUser();
        boolean isAuthor = user != null && user.usernameEquals(item.getUsername());
        boolean isAdmin = user != null && user.hasRole("admin");
        return (!isAuthor || isAdmin) && features.getFlag();
    }

    protected boolean canShowFlag(ContentItem item) {
        // Flag and unflag are mutually exclusive, chosen by the item's current flagged state.
        return canFlag(item) && !item.isFlagged();
    }

    protected boolean canShowUnflag(ContentItem item) {
        return canFlag(item) && item.isFlagged();
    }

    /**
     * Authors may delete only while the case is unflagged, admins may delete at any time, and both
     * need the delete feature.
     */
    protected boolean canDelete(ContentItem item) {
        Features features = item.getFeatures();
        ProfileManager profileManager = ProfileManager.getInstance();
        CurrentUser user = profileManager.getUser();
        boolean isAuthor = user != null && user.usernameEquals(item.getUsername());
        boolean isAdmin = user != null && user.hasRole("admin");
        boolean hasAuthorPermission = (isAuthor && !item.isFlagged());
        return (hasAuthorPermission || isAdmin) && features.getDelete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ContentItem contentItem = getContentItem();
        // Each action reads getContentItem, which is non-null here because onPrepareOptionsMenu
        // hides these items until an item loads.
        switch (item.getItemId()) {
            case R.id.action_delete:
                actionHandler.onItemNamed(contentItem.getID(), contentItem);
                return true;
            case R.id.action_flag:
                actionHandler.onItemTertiary(contentItem);
                return true;
            case R.id.action_categorize:
                showCategoriesDialog(contentItem);
                return true;
            case R.id.action_unflag:
                actionHandler.unflagOrDelete(contentItem);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the item's sorted categories, where tapping one opens its feed. The author or an admin
     * also gets a button that opens the voting drawer.
     */
    private void showCategoriesDialog(ContentItem contentItem) {
        final List<CategoryVoteCollection> sortedCategories = contentItem.getSortedCategories();
        final String[] names = new String[sortedCategories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sortedCategories.get(i).getCategory().name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_category, R.id.title, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Gives each row a content description built from its category name.
                v.setContentDescription(String.format("Detail_ShowCategories_%s", names[position]));
                return v;
            }
        };
        ListView view = new ListView(getContext());
        view.setDividerHeight(0);
        view.setAdapter(adapter);
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_categories_message)
                .setView(view);
        String username = ProfileManager.getInstance().getUsername();
        // Other users see the category list only, with no button to open voting.
        if (TextUtils.equals(username, contentItem.getUsername()) || ProfileManager.getInstance().getUser().hasRole("admin")) {
            builder.setPositiveButton(R.string.dialog_categories_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    drawer.openDrawer(5);
                    // Unlocks the drawer while it is open; onDrawerClosed locks it again and
                    // submits the votes.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }).setNegativeButton(R.string.dialog_button_cancel, null);
        }
        // The dialog is created before the click listener is set, so the listener can dismiss it.
        final AppAlertDialog dialog = builder.create();
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), CategoryFeedActivity.class);
                intent.putExtra("PARAM_CATEGORY", sortedCategories.get(position).getCategory());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing unless the fragment is resumed, an item is loaded and comments are enabled.
     * With an id, it toasts when selectComment fails, otherwise it scrolls after a delay. With no
     * id and showComment set, it scrolls to the fallback position after a delay.
     */
    public void scrollToComment(final String commentId, boolean showComment) {
        if (isResumed() && getContentItem() != null && getContentItem().getFeatures().getComment()) {
            if (!TextUtils.isEmpty(commentId)) {
                if (!((CaseDetailAdapter) getAdapter()).selectComment(commentId)) {
                    MessageHelper.INSTANCE.showToast(getContext(), R.string.deleted_comment, 0);
                } else {
                    // The delayed scroll checks isAdded again, since the fragment may be gone
                    // after SCROLL_TO_COMMENT_DELAY milliseconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                onCommentSelected(commentId, true);
                            }
                        }
                    }, SCROLL_TO_COMMENT_DELAY);
                }
            } else if (showComment) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the case has no comments, the host is told to start a new comment,
                        // marked as not user-added.
                        if (isAdded() && getContentItem().isCommentsEmpty() && listener != null) {
                            listener.onCommentAdded(null, null, false);
                        }
                        onCommentSelected(null, true);
                    }
                }, SCROLL_TO_COMMENT_DELAY);
            }
        }
    }

    @Override
    public void onVotesChanged(List<CategoryVoteCollection> categories, Set<CategoryVote> votes) {
        pendingCategories = categories;
        pendingVotes = votes;
        hasPendingVotes = true;
    }

    @Override
    public void onConnectivityChanged(boolean enabled) {
        // When offline, the empty state shows only if nothing is loaded yet; when back online it
        // is always hidden.
        if (!enabled) {
            updateEmptyState(((CaseDetailAdapter) getAdapter()).getCurrentItem() == null);
        } else {
            updateEmptyState(false);
        }
    }

    @Override
    public void onPagerReady(ViewPager viewPager) {
        // The activity's progress bar follows the pager and is hidden when the pager is null.
        ViewPagerContinuousProgressBar progressView = getActivity().findViewById(com.facebook.R.id.progress_bar);
        if (progressView != null) {
            progressView.setViewPager(viewPager);
            progressView.setVisibility(viewPager != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCardPageChanged(int index, Card card) {
        // The set ignores duplicates, so revisiting a card counts its words only once in
        // logTimingMetrics.
        viewedCardIndexes.add(index);
    }

    @Override
    protected int getMessageResId() {
        return R.string.message_empty_case;
    }

    @Override
    public String getScreenName() {
        return "Detail";
    }

    /**
     * Host callbacks for a loaded case, an added comment (the flag tells whether the user added
     * it) and a case removal by id.
     */
    public interface DetailListener {
        void onCaseLoaded(ContentItem item);

        void onCommentAdded(String cardPostId, String refPostId, boolean userAdded);

        void onCaseRemoved(String cardPostId);
    }

    /**
     * Issues one GET on url and reports the result to the loader handler. On success it binds the
     * item; if the item is null, it tells the host the case was removed.
     */
    class ContentLoadTask extends DefaultLoaderCondition {
        @Override
        public int load(final LoadResultHandler handler) {
            ApiCallback<ContentItem> callback = new ApiCallback<ContentItem>() {
                @Override
                public void onSuccess(ContentItem item) {
                    if (isAdded()) {
                        if (item != null) {
                            // The quiz container is set up 500 ms later, and only if the view
                            // still exists, since the quiz row may not be laid out yet.
                            if (item.getHasNewQuiz()) {
                                getRecyclerView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) {
                                            return;
                                        }
                                        QuizV2Container quizV2 = getView().findViewById(R.id.quiz);
                                        if (quizV2 != null) {
                                            quizV2.initialize(item.getId(), item.getQuiz(),
                                                    getScreenName(), getMetricsHelper3(),
                                                    getRecyclerView(),
                                                    getView().findViewById(R.id.detail_list));
                                            // A quiz option preselected through the arguments is
                                            // applied once and then cleared, so reloads do not
                                            // apply it again.
                                            if (selectedQuizOptionId != null) {
                                                quizV2.selectOption(selectedQuizOptionId);
                                                quizV2.applySelection(selectedQuizOptionId);
                                                selectedQuizOptionId = null;
                                            }
                                        }
                                    }
                                }, 500);
                            }
                            if (listener != null) {
                                listener.onCaseLoaded(item);
                            }
                            bindContent(item, setIndex);
                        } else {
                            // getPathSegments ignores the query string, so
                            // "<base>/cases/images/abc?imageType=2" yields "abc" as the removed
                            // id.
                            List<String> segments = Uri.parse(url).getPathSegments();
                            String lastSegment = segments.get(segments.size()-1);
                            listener.onCaseRemoved(lastSegment);
                        }
                    }
                    // The loader is always told of completion, even if the fragment was detached,
                    // so its refresh state can end.
                    handler.onSuccess();
                }

                @Override
                public void onFailure(Exception error) {
                    // The handler is notified before the toast; the toast is skipped when the
                    // fragment is detached.
                    handler.onFailure(error);
                    if (isAdded()) {
                        toaster.showMessage(0, R.string.message_load_fail_failure);
                    }
                }
            };

            ApiHelper.Companion.getInstance().getClient().get(url, ContentItem.class, callback);
            return 1;
        }
    }

    /**
     * Connects the shared item action handling to this screen. Case updates rebind at set index 0,
     * and comment, quiz and badge actions are logged under this screen's name.
     */
    public class ItemActionHandler extends ZoomGalleryLauncher {

        public ItemActionHandler(Activity activity, RecyclerFragment listFragment) {
            super(activity, listFragment, getDetailHelper2(), getMetricsHelper3(), getScreenName());
        }

        @Override
        protected void onCaseUpdated(ContentItem item) {
            if (listener != null) {
                listener.onCaseLoaded(item);
            }
            bindContent(item, 0);
        }

        @Override
        public void onItemCommentAction(ItemHolder holder, ContentItem item) {
            MetricsReporter metricsHelper = getMetricsHelper3();
            metricsHelper.logEvent(item.getID(), "Comment", getScreenName());
            if (listener != null) {
                listener.onCommentAdded(null, null, true);
            }
        }

        @Override
        protected void onCaseRemoved(String userMessage) {
            if (isAdded()) {
                listener.onCaseRemoved(userMessage);
            }
        }

        @Override
        public void onItemPositionAction(ItemHolder holder, ContentItem item, int position) {
            if (item.getQuiz() != null && position <= item.getQuiz().getChoices().size()) {
                MultiChoiceOption option = item.getQuiz().getChoices().get(position);
                ((QuizV2Container) getView().findViewById(R.id.quiz)).onOptionSelected(option);
                getMetricsHelper3().logQuizButtonTap(item.getID(), item.getQuiz().getID(),
                        option.getID(), "quizOption", getScreenName());
            }
        }

        @Override
        public void onItemLabelAction(ItemHolder holder, ContentItem item, String label) {
            MetricsReporter metricsHelper = getMetricsHelper3();
            metricsHelper.logEvent(item.getID(), "promotedBadge", getScreenName());
        }
    }

    /**
     * Maps the comment delegate's refresh hooks onto this fragment's reload and adapter
     * notifications.
     */
    public class CommentFeedController extends DetailCommentDelegate {
        public CommentFeedController(Context context, ContentFragment fragment) {
            super(context, fragment, getDetailHelper2(), getMetricsHelper3());
        }

        @Override
        protected void refreshContent() {
            if (isAdded()) {
                refreshData();
            }
        }

        @Override
        protected void refreshAnswerState() {
            ((CaseDetailAdapter) getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected void refreshItem(int index) {
            ((CaseDetailAdapter) getAdapter()).notifyItemChanged(index);
        }

        @Override
        protected void refreshComments() {
            ((CaseDetailAdapter) getAdapter()).refresh();
        }

        @Override
        protected void trackEvent(String cardPostId, String refPostId) {
            if (listener != null) {
                listener.onCommentAdded(cardPostId, refPostId, true);
            }
        }

        @Override
        public void onShareClicked(ItemHolder holder, CommentNode item) {
            ((CaseDetailAdapter) getAdapter()).removeCommentById(item.parentID);
            onCommentSelected(item.parentID, false);
        }
    }

    /**
     * Reacts to case and comment broadcasts, acting only when the broadcast id matches the case
     * currently shown.
     */
    class ContentChangeListener extends ContentItemUpdater {

        @Override
        public void onQueuedCaseRejected(String id) {
            ContentItem item = getContentItem();
            if (item != null && TextUtils.equals(id, item.getID()) && isAdded()) {
                listener.onCaseRemoved(item.getID());
            }
        }

        @Override
        public void onCaseDeleted(String id, String commentId) {
            // A null comment id means the whole case was deleted; deleting a comment does not
            // close the screen.
            if (commentId == null && getItem(id) != null) {
                listener.onCaseRemoved(id);
            }
        }

        @Override
        protected void updateItem(String id, ContentItem item) {
            ((CaseDetailAdapter) getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected ContentItem getItem(String id) {
            ContentItem item = getContentItem();
            return item != null && TextUtils.equals(id, item.getID()) ? item : null;
        }

        public void onCommentAdded(String cardPostId, String refPostId, boolean userAdded) {
            // Only user-added comments trigger a reload.
            if (userAdded) {
                refreshData();
            }
        }

        public void onItemFlagged(String id, boolean isCase, String reason, boolean savedOffline) {
            // Flags saved offline are ignored, and only case flags go on to onCaseFlagChanged.
            if (!savedOffline) {
                if (isCase) onCaseFlagChanged(id, true);
            }
        }

    }
}
