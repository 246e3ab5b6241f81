/*
 * Captures the VersionControl type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.VersionControl
import com.google.gson.reflect.TypeToken

class VersionControlTypeToken : TypeToken<VersionControl>()
