/*
 * User token; Gson resolves it exactly like UserTypeToken.
 */
package unnamed

import com.caltevik.android.api.content.User
import com.google.gson.reflect.TypeToken

class UserTypeToken3 : TypeToken<User>()
