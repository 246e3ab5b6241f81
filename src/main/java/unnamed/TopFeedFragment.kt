/*
 * Pages the top feed with a server cursor instead of offsets. The offset is used only to reset to
 * the first page, and each successful response stores the next cursor.
 */
package unnamed

import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem

class TopFeedFragment: BaseFeedFragment() {
    override var screenName = "TopFeed"
    /**
     * Holds the cursor for the next request. It is set back to "0" whenever a first page is
     * requested.
     */
    private var cursor: String = "0"

    override fun fetchPage(callback: ApiCallback<List<FeedItem>>, offset: Int, count: Int) {
        if (0 == offset) cursor = "0"
        ApiHelper.getInstance().getFeedByCursor(cursor, count, object : ApiCallback<Feed> {
            override fun onSuccess(result: Feed) {
                // Stored before forwarding, so the next fetchPage continues from this response.
                cursor = result.cursor
                callback.onSuccess(result.items)
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }
        })
        // Checked right after the request is issued. It still reads "0" on a first-page fetch
        // unless onSuccess has already replaced it.
        if (cursor == "0") {
            ProfileManager.getInstance().fetchCurrentUser()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
