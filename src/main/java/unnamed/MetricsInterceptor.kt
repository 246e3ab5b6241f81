/*
 * Times each request through the rest of the chain and reports its URL path, method, start time
 * and duration. An exception thrown by proceed skips the report.
 */
package unnamed

import android.net.Uri

/**
 * Records how long each request takes.
 */
class MetricsInterceptor(private val reporter: MetricsReporter) : InterceptorChain.Interceptor {
    override fun intercept(request: Request, chain: InterceptorChain): Response? {
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        reporter.logRequestTiming(Uri.parse(request.url).path ?: "", request.method, start, System.currentTimeMillis() - start)
        return response
    }
}
