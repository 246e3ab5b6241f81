/*
 * Adapts a callback wanting List<FeedItem> to a parsed Feed: convert returns the Feed's items
 * property directly.
 */
package unnamed

import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem

class FeedItemsMapper(
    outerCallback: ApiCallback<*>,
    callback: ApiCallback<in List<FeedItem>>
) : ConvertingCallback<Feed, List<FeedItem>>(callback) {
    override fun convert(result: Feed): List<FeedItem> {
        return result.items
    }
}
