/*
 * Loads the home feed by offset. Each page gets the leaderboard prepended, and on the first page
 * it also shows the verification banner from the sticky cards and refetches the current user.
 */
package unnamed

import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem

class HomeFeedFragment: BaseFeedFragment() {
    override var screenName = "Home"

    override fun fetchPage(callback: ApiCallback<List<FeedItem>>, offset: Int, count: Int) {
        ApiHelper.getInstance().getFeed(offset, count, object : ApiCallback<Feed> {
            override fun onSuccess(result: Feed) {
                // Inserted before forwarding, so the leaderboard shows as the first item of every
                // successful page.
                insertLeaderboard(result)
                callback.onSuccess(result.items)
                // Sticky cards are read only on the first page, so later pages do not re-inflate
                // the banner.
                if (offset == 0) {
                    showVerificationBanner(result.stickyCards)
                }
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }
        })
        if (offset == 0) {
            // Called when the request is issued, not when it completes, so the user fetch and the
            // feed load run side by side.
            ProfileManager.getInstance().fetchCurrentUser()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
