/*
 * Runs a request through a list of interceptors, handing each one a chain of the interceptors
 * after it, and falls back to a callback at the end.
 */
package unnamed

class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val defaultCallback: Callback
) {
    interface Callback {
        @Throws(java.io.IOException::class)
        fun handle(request: Request): Response
    }

    interface Interceptor {
        fun intercept(request: Request, chain: InterceptorChain): Response?
    }

    private fun firstInterceptor(): Interceptor? {
        return if (interceptors.isNotEmpty()) {
            interceptors[0]
        } else {
            null
        }
    }

    private fun withoutFirst(): InterceptorChain {
        return InterceptorChain(interceptors.subList(1, interceptors.size), defaultCallback)
    }

    /**
     * If the first interceptor returns null, defaultCallback handles the request directly and the
     * remaining interceptors are skipped; withoutFirst is never evaluated for an empty list
     * because the safe call short-circuits.
     */
    fun proceed(request: Request): Response {
        return firstInterceptor()?.intercept(request, withoutFirst())
            ?: defaultCallback.handle(request)
    }
}
