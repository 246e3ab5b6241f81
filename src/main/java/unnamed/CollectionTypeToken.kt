/*
 * Captures the imported content Collection class, not the Kotlin collections type.
 */
package unnamed

import com.caltevik.android.api.content.Collection
import com.google.gson.reflect.TypeToken

class CollectionTypeToken : TypeToken<Collection>()
