/*
 * Shows one subcommunity's feed, chosen by a required fragment argument. A blocker view covers the
 * feed while the user is unverified. The blocker is found directly or inflated from a stub, then
 * refreshed on every start and on every page request. Paging never reports an end, so the base
 * class keeps asking for more pages.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.ui.widgets.view.FeedBlockerView

class SubcommunityFeedFragment : BaseFeedFragment() {
    override var screenName: String = ""
        get() = "Subcommunity" + subcommunity.name
    private var blockerView: FeedBlockerView? = null
    private var subcommunity: Subcommunity = Subcommunity.nullInstance

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so the subcommunity is set before the base class does any
        // setup.
        readArguments()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        blockerView = view.findViewById(R.id.verification_required_blocker)
        if (blockerView == null) {
            // Used when the layout has no inflated blocker, only a stub. If neither is present,
            // blockerView stays null and later updates do nothing.
            val stub = view.findViewById<ViewStub>(R.id.verification_required_blocker_stub)
            blockerView = stub?.inflate() as? FeedBlockerView
        }
        // Read after readArguments, so the metrics context includes the subcommunity name.
        blockerView?.metricsContext = screenName
    }

    override fun onStart() {
        super.onStart()
        updateBlockerView()
    }

    override fun fetchPage(callback: ApiCallback<List<FeedItem>>, offset: Int, count: Int) {
        ApiHelper.getInstance().getSubcommunityFeed(subcommunity, offset, count,
                object : ApiCallback<Feed> {
                    override fun onSuccess(result: Feed) {
                        callback.onSuccess(result.items)
                    }
                    override fun onFailure(e: Exception) = callback.onFailure(e)
                })
        // Runs when the request is issued, so the blocker reflects the cached user, not the result
        // of this fetch.
        updateBlockerView()
    }

    override fun requiresVerification(): Boolean {
        return !ProfileManager.getInstance().user.verified
    }

    /*
     * Helper methods
     */

    private fun readArguments() {
        arguments?.apply {
            // A bundle without the parcel throws. If the fragment has no arguments at all, the
            // subcommunity stays nullInstance.
            subcommunity = getParcelable("subcommunity")
                    ?: throw IllegalStateException("Missing bundle argument KEY_SUBCOMMUNITY")
        }
    }

    override fun canLoadMore(): Boolean {
        // Always allow loading more pages
        return true
    }

    private fun updateBlockerView() {
        blockerView?.verificationPending = ProfileManager.getInstance().user.hasOpenVerificationRequest
        // The blocker is visible exactly when requiresVerification is true, which here means the
        // cached user is not verified.
        blockerView?.let { blocker -> blocker.visibility = if (requiresVerification()) View.VISIBLE else View.GONE }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
