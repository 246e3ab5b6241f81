/*
 * Another List<ContentItem> token, same captured type as ContentItemListTypeToken.
 */
package unnamed

import com.caltevik.android.api.content.ContentItem
import com.google.gson.reflect.TypeToken

class ContentItemListTypeToken2 : TypeToken<List<ContentItem>>()
