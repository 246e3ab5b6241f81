package unnamed

import com.caltevik.android.api.content.User
import com.google.gson.reflect.TypeToken

/**
 * Used by gson to interpret a JSON element as a collection of maps.
 */
class FollowedUserMapListTypeToken : TypeToken<List<Map<String, User>>>()
