/*
 * Captures the FeatureFlags type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.FeatureFlags
import com.google.gson.reflect.TypeToken

class FeatureFlagsTypeToken : TypeToken<FeatureFlags>()
