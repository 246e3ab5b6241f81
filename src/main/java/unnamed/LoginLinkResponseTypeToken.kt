/*
 * Captures the LoginLinkResponse type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.LoginLinkResponse
import com.google.gson.reflect.TypeToken

class LoginLinkResponseTypeToken : TypeToken<LoginLinkResponse>()
