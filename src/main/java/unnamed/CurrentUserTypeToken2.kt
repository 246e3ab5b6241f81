/*
 * Second CurrentUser token with the same captured type as the first.
 */
package unnamed

import com.caltevik.android.api.content.CurrentUser
import com.google.gson.reflect.TypeToken

class CurrentUserTypeToken2 : TypeToken<CurrentUser>()
