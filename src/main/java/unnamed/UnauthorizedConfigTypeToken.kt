/*
 * Captures the UnauthorizedConfig type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.UnauthorizedConfig
import com.google.gson.reflect.TypeToken

class UnauthorizedConfigTypeToken : TypeToken<UnauthorizedConfig>()
