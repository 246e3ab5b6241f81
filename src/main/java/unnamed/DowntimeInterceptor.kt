package unnamed

import android.content.Context
import android.net.Uri

/**
 * Sends the manifest's API key to the API hosts, which lets requests through during downtime.
 */
class DowntimeInterceptor(context: Context) : HeaderInterceptor() {
    private val endpoints = ApiEndpoints(context)

    init {
        setDynamicHeader("X-Api-Key") { endpoints.apiKey }
    }

    override fun shouldAddHeaders(request: Request): Boolean = endpoints.isKnownHost(Uri.parse(request.url))
}
