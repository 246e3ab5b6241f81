/*
 * Holds a request description and a Builder to create or copy one. newBuilder goes through the
 * secondary constructor, which copies the headers into the builder's own map, so edits to the copy
 * leave the original untouched.
 */
package unnamed

data class Request(
    val url: String,
    val method: String,
    private val headers: Map<String, String>,
    val body: RequestBody?
) {
    class Builder(private val url: String) {
        private var method: String
        private val headers: HashMap<String, String>
        private var body: RequestBody?

        constructor(url:String, method: String, headers: Map<String, String>, body: RequestBody?):
                this(url) {
            this.method = method
            this.headers.putAll(headers)
            this.body = body
        }

        /**
         * init runs as part of the primary constructor, before the secondary constructor's body,
         * so these defaults are overwritten when that constructor is used.
         */
        init {
            method = "GET"
            this.headers = HashMap()
            body = null
        }

        fun setMethod(method: String, body: RequestBody?): Builder {
            this.method = method
            this.body = body
            return this
        }

        fun addHeader(header: String, value: String): Builder {
            headers[header] = value
            return this
        }

        fun build(): Request {
            // The builder's map is handed over without copying.
            return Request(url, method, headers, body)
        }
    }

    fun newBuilder(): Request.Builder {
        return Builder(url, method, headers, body);
    }


    private val cancelled = false

    val headerNames: Set<String>
        get() = this.headers.keys

    fun isCancelled(): Boolean {
        return this.cancelled
    }

    fun getHeader(header: String): String? {
        return this.headers[header]
    }
}
