/*
 * Builds the shared search-and-feed screen used by several tabs: subclasses supply pages, and this
 * class handles scrolling, the verification banner and item clicks. When scrolling settles, it
 * waits briefly and may show a one-time tooltip over a fully visible save button. Subclasses call
 * insertLeaderboard to pin a leaderboard at the top of a page, and showVerificationBanner to
 * inflate an email-verification card when the first sticky item asks for one. Clicks go through
 * ItemClickHandler, which reads the cached profile user.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.EmailVerificationItem
import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem

abstract class BaseFeedFragment: BaseSearchFragment(), TabContent {
    private var emptyStateStub: View? = null
    private var verificationHelper: EmailVerificationBinder? = null
    private lateinit var prefsHelper: PrefsHelper
    /**
     * Resolved on first use, so the singleton is looked up only when a click handler needs the
     * current user.
     */
    private val profile: ProfileManager by lazy { ProfileManager.getInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it exists before any tooltip check that reads or writes the shown flag.
        prefsHelper = PrefsHelper(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyStateStub = view.findAncestorViewById(R.id.empty_view_stub)
    }

    override fun onScrollStarted() {
        // Hides the soft keyboard as soon as the list starts moving, so the search keyboard does
        // not cover scrolled content.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(recyclerView?.windowToken, 0)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The 500 ms delay lets the list settle; showSaveTooltip checks scroll state again, so
            // a scroll that resumes within the delay cancels the tooltip.
            recyclerView.postDelayed({ showSaveTooltip() }, 500)
        }
    }

    override fun createCardCallbacks(): CardCallbacks {
        return createClickHandler()
    }

    override fun onLogout() {
        adapter.startLoading()
    }

    override fun scrollToTop() {
        if (null != recyclerView) {
            // An empty list has nothing to scroll to, so the tap reloads the feed instead.
            if (adapter.itemCount > 0) {
                recyclerView!!.smoothScrollToPosition(0)
            } else {
                refreshData()
            }
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Refetches the user along with the feed, so the restrictedUX check in ItemClickHandler
        // uses fresh profile data.
        ProfileManager.getInstance().fetchCurrentUser()
    }

    override fun onItemsLoaded(result: List<FeedItem>, isFirstPage: Boolean) {
        super.onItemsLoaded(result, isFirstPage)
        if (isFirstPage) {
            metricsHelper?.logFeedPayloadReceived()
        }
    }

    /**
     * Return whether the content is limited until user is verified
     */
    open fun requiresVerification(): Boolean = false

    open fun createClickHandler(): ItemClickHandler {
        return ItemClickHandler(requireActivity(), this)
    }

    /*
     * EmailVerificationBinder.Listener callbacks
     */

    override fun onSaveEmail(email: String) {
        super.onSaveEmail(email)
        // Only acts if a verification card was set up earlier; it rebinds that card into the
        // inflated container so the saved email shows.
        verificationHelper?.apply {
            val item: EmailVerificationItem? = emailItem
            if (item != null) {
                view?.findViewById<View>(R.id.empty_view_container)?.let { container ->
                    bindEmailItem(item, container)
                }
            }
        }
    }

    /*
     * Tooltip helpers
     */

    private fun showSaveTooltip() {
        // The fragment may have been detached, or scrolling may have resumed, during the post
        // delay. The tooltip is also shown at most once, as tracked in prefs.
        if (!isAdded || recyclerView == null ||
                recyclerView!!.scrollState != RecyclerView.SCROLL_STATE_IDLE || prefsHelper.hasShownSaveTooltip()) {
            return
        }

        val layoutManager = recyclerView!!.layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Positions before 3 are never considered
        var testPosition = Math.max(firstVisiblePosition, 3)
        while (testPosition <= lastVisiblePosition) {
            val holder = recyclerView!!.findViewHolderForAdapterPosition(testPosition) as ItemHolder?
            if (holder != null && FeedAdapter.isFullWidthView(holder.itemViewType)) {
                val view = holder.findView<View>(R.id.saveButton)
                if (view != null) {
                    val vibrantRegion = Rect()
                    view.getGlobalVisibleRect(vibrantRegion)
                    val visibleRegion = Rect()
                    recyclerView!!.getGlobalVisibleRect(visibleRegion)
                    // The button counts as fully visible only if its visible rect is as tall as
                    // the view and lies inside the list's visible rect, so the popup never points
                    // at a clipped button.
                    if (view.isShown && view.height == vibrantRegion.height() &&
                            visibleRegion.contains(vibrantRegion)) {
                        MessagePopup(recyclerView!!.context, getString(R.string.tooltip_collection_save_button))
                                .showAbove(view)
                        // Saved right after showing, so the tooltip never appears again.
                        prefsHelper.setHasShownSaveTooltip(true)
                        return
                    }
                }
            }

            if (testPosition == lastVisiblePosition) {
                break
            } else {
                testPosition += 1
            }
        }
    }

    /*
     * Item load handling helpers
     */

    protected fun showVerificationBanner(items: List<FeedItem>?) {
        // An empty or missing list hides any banner left from an earlier load.
        if (items == null || items.isEmpty()) {
            emptyStateStub?.visibility = View.GONE
            return
        }

        // Only the first item is processed
        val item = items[0].`object`
        if (item is EmailVerificationItem) {
            verificationHelper = EmailVerificationBinder(this)
            val stub = emptyStateStub as? ViewStub
            // The listener binds views only when the stub inflates. Setting a ViewStub visible in
            // the next step triggers that inflation.
            stub?.setOnInflateListener { _, inflated ->
                verificationHelper!!.setupViews(inflated)
                verificationHelper!!.bindEmailItem(item, inflated)
            }
            emptyStateStub?.visibility = View.VISIBLE
            metricsHelper?.logOtherCardViewed(null, 0, items[0].feedItemType, item.objectType)
        }
    }

    /**
     * Insert leaderboard into the top rank of feed.items.
     * @param feed To get leaderboard from
     */
    protected fun insertLeaderboard(feed: Feed) {
        // Prepends the leaderboard so it becomes item 0. If there is no leaderboard, the list is
        // unchanged.
        feed.leaderboard?.let { leaderboard -> feed.items.add(0, leaderboard)}
    }

    /*
     * Click handling
     */

    inner class ItemClickHandler constructor(
            activity: Activity, fragment: ContentFragment) : CardCallbacks(activity, fragment) {
        override fun onItemViewAction(holder: ItemHolder, button: View, itemId: String, item: ContentItem) {
            val currentUser = profile.user
            // A missing or restricted user gets the base action. Everyone else gets the action
            // dialog, which is given the screen width for positioning.
            if (currentUser == CurrentUser.nullObject || currentUser.restrictedUX) {
                super.onItemViewAction(holder, button, itemId, item)
            } else {
                val dialog = ContentActionDialog(holder.context, holder, item, this@ItemClickHandler)
                val size = Point()
                requireActivity().windowManager.defaultDisplay.getSize(size)
                dialog.showAt(button, size.x)
            }
        }
    }
}
