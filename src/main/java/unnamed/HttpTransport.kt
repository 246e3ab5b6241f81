/*
 * Executes Requests over HttpURLConnection, either on the calling thread or on a shared 24-thread
 * pool. Each call passes the request through the registered interceptors in order, and handle,
 * invoked when the chain reaches its end, opens the connection, copies the headers, streams any
 * body and wraps the connection in a response. Timeouts, the hostname verifier and the interceptor
 * list are per-instance state read at each call, while the executor and the idling counter are
 * shared by all instances.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.AsyncTask
import androidx.test.espresso.IdlingResource
import androidx.test.espresso.idling.CountingIdlingResource
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

open class HttpTransport: InterceptorChain.Callback {
    public fun setConnectTimeout(timeout: Int) {
        this.connectTimeout = timeout
    }

    public fun setReadTimeout(timeout: Int) {
        this.readTimeout = timeout
    }

    public fun setHostnameVerifier(verifier: HostnameVerifier?) {
        this.hostnameVerifier = verifier
    }

    public fun addInterceptor(interceptor: InterceptorChain.Interceptor) {
        this.interceptors.add(interceptor)
    }

    /**
     * Runs executeSync on the shared pool and reports through callback; the idling counter is
     * raised before scheduling and lowered in finally, so tests wait until the callback has
     * returned.
     */
    @SuppressLint("StaticFieldLeak")
    public fun executeAsync(request: Request, callback: ResponseListener) {
        (idlingResource as? CountingIdlingResource)?.increment()
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                var response: Response? = null

                try {
                    response = executeSync(request)
                    // The response is closed in finally right after onResponse returns, so the
                    // listener must read the body inside onResponse.
                    callback.onResponse(response)
                } catch (e: IOException) {
                    callback.onError(request, e)
                } finally {
                    response?.close()
                    (idlingResource as? CountingIdlingResource)?.decrement()
                }

                return null
            }
        }.executeOnExecutor(HttpTransport.executor)

    }

    @Throws(IOException::class)
    fun executeSync(request: Request): Response {
        if (request.isCancelled()) {
            throw IOException("Request cancelled")
        }
        // A new chain is built for every call over the live interceptor list, ending in this
        // transport's handle.
        return InterceptorChain(this.interceptors, this).proceed(request)
    }

    @Throws(IOException::class)
    override fun handle(request: Request): Response {
        try {
            if (request.isCancelled()) {
                throw IOException("Request cancelled")
            }
            val connection = this.openConnection(request)
            val body = request.body

            body?.let {
                connection.setRequestProperty("Content-Type", it.contentType())
                connection.doOutput = true
                val length = it.contentLength()
                // A known length turns on fixed-length streaming; a negative one, as
                // JpegRequestBody reports, switches to chunked mode with the default chunk size.
                if (length >= 0) {
                    connection.setRequestProperty("Content-Length", length.toString())
                    connection.setFixedLengthStreamingMode(length)
                } else {
                    connection.setChunkedStreamingMode(0)
                }
                val outputStream = BufferedOutputStream(connection.outputStream)
                try {
                    it.writeTo(outputStream)
                    outputStream.flush()
                    outputStream.close()
                } catch (e: IOException) {
                    try {
                        outputStream.close()
                    } catch (ignored: IOException) {
                    }
                    connection.disconnect()
                    throw e
                }
            }
            return UrlConnectionResponse(request, connection)
        } catch (e: IOException) {
            throw e;
        } catch (e: Exception) {
            val ioException = IOException("Error executing " + request.method + " " + request.url, e)
            ErrorReporter.getInstance().report(ioException)
            throw ioException
        }
    }

    @Throws(IOException::class)
    fun openConnection(request: Request): HttpURLConnection {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        connection.requestMethod = request.method
        connection.connectTimeout = this.connectTimeout
        connection.readTimeout = this.readTimeout
        // Redirects are not followed, so a 3xx status comes back as the response itself and
        // Response.isRedirect reports it.
        connection.instanceFollowRedirects = false
        if (connection is HttpsURLConnection) {
            // Keep the platform default unless a verifier was configured
            this.hostnameVerifier?.let { connection.hostnameVerifier = it }
        }

        for (header in request.headerNames) {
            connection.setRequestProperty(header, request.getHeader(header))
        }

        return connection
    }

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection takes them, and default to 10000.
     */
    private var connectTimeout = DEFAULT_TIMEOUT
    private var readTimeout = DEFAULT_TIMEOUT
    private var hostnameVerifier: HostnameVerifier? = null
    private val interceptors = ArrayList<InterceptorChain.Interceptor>()

    companion object HttpTransportCompanion {
        private const val DEFAULT_TIMEOUT = 10000
        private val executor: ExecutorService by lazy {
            Executors.newFixedThreadPool(24)
        }
        // Shared by every instance; executeAsync only counts when this value is a
        // CountingIdlingResource, which the lazy initializer always creates.
        val idlingResource: IdlingResource by lazy {
            CountingIdlingResource("httpClient")
        }
    }

    interface ResponseListener {
        fun onResponse(response: Response)
        fun onError(request: Request, error: IOException)
    }
}
