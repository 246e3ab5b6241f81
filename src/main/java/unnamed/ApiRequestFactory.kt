/*
 * Builds a Request from a URL, method, optional body and headers, adding a default host and an
 * Authorization header when the caller did not supply them. Caller headers are copied first, so
 * the default Authorization is added only when none was given.
 */
package unnamed

import android.net.Uri

class ApiRequestFactory(
    private val authProvider: AuthorizedSession,
    private val defaultHost: String
) {
    fun buildRequest(
        urlString: String,
        method: String,
        body: Any?,
        headers: Map<String, String>?
    ): Request {
        val uri = Uri.parse(urlString)
        // A host-less string is joined to defaultHost by plain concatenation, with no separator
        // added.
        val url = if (uri.host == null) { defaultHost + urlString } else { urlString }
        val requestBuilder = Request.Builder(url)

        var hasAuthHeader = false
        if (headers != null) {
            for ((key, value) in headers) {
                requestBuilder.addHeader(key, value)
                hasAuthHeader = hasAuthHeader || key == "Authorization"
            }
        }

        val username = authProvider.username

        if (!hasAuthHeader && username != null) {
            requestBuilder.addHeader("Authorization", username)
        }

        // GET always sends no body, even when one is passed; a null non-GET body still becomes a
        // JsonRequestBody, which writes zero bytes.
        val requestBody = when {
            method == "GET" -> null
            body is RequestBody -> body
            else -> JsonRequestBody(body)
        }
        requestBuilder.setMethod(
            method,
            requestBody
        )
        return requestBuilder.build()
    }

    companion object RequestFactoryCompanion
}
