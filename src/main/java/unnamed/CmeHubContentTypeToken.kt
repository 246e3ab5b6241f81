/*
 * Captures the CmeHubContent type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.CmeHubContent
import com.google.gson.reflect.TypeToken

class CmeHubContentTypeToken : TypeToken<CmeHubContent>()
