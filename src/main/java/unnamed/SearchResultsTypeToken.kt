/*
 * Captures the SearchResults type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.SearchResults
import com.google.gson.reflect.TypeToken

class SearchResultsTypeToken : TypeToken<SearchResults>()
