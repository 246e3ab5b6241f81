package unnamed

import com.caltevik.android.api.content.ContentItem
import com.google.gson.reflect.TypeToken

/**
 * Gson reads ContentItem? from this subclass's generic superclass at runtime.
 */
class ContentItemTypeToken : TypeToken<ContentItem?>()
