/*
 * Captures ContentItemV3 from the contentitemv3 package for Gson deserialization.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.google.gson.reflect.TypeToken

class ContentItemV3TypeToken : TypeToken<ContentItemV3>()
