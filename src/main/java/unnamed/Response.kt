/*
 * Base HTTP response holding status, message and multi-valued headers; the stream accessors throw
 * UnsupportedOperationException unless a subclass overrides them, and close does nothing here.
 */
package unnamed

import java.io.InputStream

open class Response(val request: Request, val code: Int, val message: String, private val headers: Map<String, List<String>>) {
    fun getHeader(header: String): String? {
        // Returns only the first value for an exact key match; a missing or empty list gives null.
        if (headers.containsKey(header)) {
            val list = headers[header]
            if (list != null && !list.isEmpty()) {
                return list[0]
            }
        }

        return null
    }

    fun isRedirect(): Boolean {
        return redirect
    }

    @Throws(java.io.IOException::class)
    open fun getBody(): InputStream {
        throw UnsupportedOperationException()
    }

    open fun getErrorBody(): InputStream {
        throw UnsupportedOperationException()
    }

    open fun close() { }

    /**
     * Computed once at construction: 302 gives true, while 299 and 400 give false.
     */
    private val redirect = 300 <= code && 399 >= code
}
