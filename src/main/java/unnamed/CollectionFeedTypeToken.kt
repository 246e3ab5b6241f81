/*
 * Captures the CollectionFeed type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.CollectionFeed
import com.google.gson.reflect.TypeToken

class CollectionFeedTypeToken : TypeToken<CollectionFeed>()
