/*
 * Describes session state; by default isSignedIn is true whenever authorization is non-null.
 */
package unnamed

import com.caltevik.android.api.content.Authorization

interface AuthorizedSession {
    var authorization: Authorization?
    fun isSignedIn(): Boolean = authorization != null

    val username: String?

    val profile: AccountPrefs.Credentials?
}
