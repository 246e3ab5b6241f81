/*
 * ContentItem token; Gson resolves it exactly like ContentItemTypeToken.
 */
package unnamed

import com.caltevik.android.api.content.ContentItem
import com.google.gson.reflect.TypeToken

class ContentItemTypeToken3 : TypeToken<ContentItem>()
