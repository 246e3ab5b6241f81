/*
 * Reduces a list of String-to-User maps to the users stored under the followedUser key, for a
 * List<User> callback.
 */
package unnamed

import com.caltevik.android.api.content.User

class FollowedUsersMapper(
    outerCallback: ApiCallback<*>,
    callback: ApiCallback<in List<User>>
) : ConvertingCallback<List<Map<String, User>>, List<User>>(callback) {
    override fun convert(result: List<Map<String, User>>): List<User> {
        // mapNotNull drops maps lacking that key: [{followedUser=A}, {}] gives [A].
        return result.mapNotNull { map ->
            map["followedUser"]
        }
    }
}
