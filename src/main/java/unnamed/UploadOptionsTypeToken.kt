/*
 * Captures the UploadOptions type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.UploadOptions
import com.google.gson.reflect.TypeToken

class UploadOptionsTypeToken : TypeToken<UploadOptions>()
