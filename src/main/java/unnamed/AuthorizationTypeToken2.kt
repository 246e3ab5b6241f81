/*
 * Another Authorization token whose captured type matches AuthorizationTypeToken's exactly.
 */
package unnamed

import com.caltevik.android.api.content.Authorization
import com.google.gson.reflect.TypeToken

class AuthorizationTypeToken2 : TypeToken<Authorization>()
