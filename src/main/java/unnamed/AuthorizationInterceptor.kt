/*
 * Adds an Authorization header, taken from the session's username, to a request only while the
 * session is signed in and the request URL matches the API endpoints.
 */
package unnamed

import android.content.Context
import android.net.Uri

class AuthorizationInterceptor(context: Context, private val authProvider: AuthorizedSession): HeaderInterceptor() {
    private val uriMatcher = ApiEndpoints(context)
    override fun shouldAddHeaders(request: Request): Boolean {
        if (authProvider.isSignedIn()) {
            val uri = Uri.parse(request.url)
            if (uriMatcher.matches(uri)) {
                return true
            }
        }
        return false
    }

    private fun getToken(): String {
        // Throws NullPointerException if the username is null when this runs.
        return authProvider.username!!
    }

    init {
        setDynamicHeader("Authorization") { getToken() }
    }
}
