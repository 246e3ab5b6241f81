/*
 * Captures the Languages wrapper type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.Languages
import com.google.gson.reflect.TypeToken

class LanguagesTypeToken : TypeToken<Languages>()
