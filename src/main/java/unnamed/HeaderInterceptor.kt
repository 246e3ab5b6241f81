/*
 * Subclasses register header suppliers with setDynamicHeader. withHeaders, which signRequest and
 * intercept both use, copies a request and adds each supplier's current value before the chain
 * proceeds.
 */
package unnamed

/**
 * Adds headers to the requests it should sign. Each header's value is read when a request passes.
 */
abstract class HeaderInterceptor : InterceptorChain.Interceptor {
    /**
     * Insertion-ordered, so headers go out in registration order; re-registering a name replaces
     * its supplier.
     */
    private val dynamicHeaders = LinkedHashMap<String, () -> String?>()

    protected fun setDynamicHeader(name: String, value: () -> String?) {
        dynamicHeaders[name] = value
    }

    protected open fun shouldAddHeaders(request: Request): Boolean = true

    fun withHeaders(request: Request): Request {
        if (!shouldAddHeaders(request)) {
            return request
        }
        val builder = request.newBuilder()
        for ((name, value) in dynamicHeaders) {
            // A supplier returning null leaves that header off this request.
            value()?.let { builder.addHeader(name, it) }
        }
        return builder.build()
    }

    fun signRequest(request: Request): Request = withHeaders(request)

    override fun intercept(request: Request, chain: InterceptorChain): Response? = chain.proceed(withHeaders(request))
}
