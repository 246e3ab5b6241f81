/*
 * Feed token, interchangeable in captured type with FeedTypeToken.
 */
package unnamed

import com.caltevik.android.api.content.Feed
import com.google.gson.reflect.TypeToken

class FeedTypeToken4 : TypeToken<Feed>()
