/*
 * Sends HTTP requests through one transport client and turns the responses into typed results with
 * Gson, either blocking in execute or through callbacks in enqueue. Both paths reject an empty URL
 * up front, time the call and pass the response to checkResponse. checkResponse maps the status
 * code to either a parsed body or an exception. enqueue posts every callback call to the main
 * looper, and results implementing HALInterface get their links initialized before success is
 * reported.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.caltevik.android.api.content.ApiError
import com.caltevik.android.api.content.HALInterface
import com.google.android.gms.common.util.IOUtils
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.lang.reflect.Type

/**
 * Executes HyperApi requests and parses their JSON responses; asynchronous results are delivered on the UI thread.
 */
class HyperApi(context: Context, timeout: Int) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = gsonInstance
    /**
     * A timeout of zero or less falls back to 60000. Interceptors are added in order: metrics
     * always, downtime only when an API key is set, and auth last, which is given the full
     * auth-token URL and the session singleton.
     */
    private val client: HttpTransport = Figure1HttpClient(context, if (timeout > 0) timeout else 60000).apply {

        addInterceptor(MetricsInterceptor(MetricsReporter(context)))

        //Only added when an api key is set
        if (!TextUtils.isEmpty(ApiEndpoints(context).apiKey))
            addInterceptor(DowntimeInterceptor(context))

        //Authorize all requests
        addInterceptor(AuthInterceptor(ApiEndpoints(context).baseUrl + UnauthorizedLinks.authTokenLink.getHref(), AuthManager.getInstance()))
    }

    interface ApiCallback<in T> : unnamed.ApiCallback<@UnsafeVariance T>

    /**
     * onResponse receives the raw Response, posted to the main thread before the body is checked
     * or parsed.
     */
    interface ResponseCallback<in T> : ApiCallback<T> {
        fun onResponse(response: Response)
    }

    /**
     * Subclasses only need to implement onSuccess; failures are logged and otherwise dropped.
     */
    abstract class DefaultCallback<in T> : ApiCallback<T> {
        override fun onFailure(e: Exception) {
            Log.e("HyperApi", "Request failed", e)
        }
    }

    object NoOpCallback : DefaultCallback<Void?>() {
        override fun onSuccess(result: Void?) {}
    }

    open class ApiException : Exception {
        /**
         * The message reads like "GET <url> responded with 404: Not Found". With a null response,
         * both the method and the status appear as the text null.
         */
        val response: Response?
        val apiError: ApiError?

        constructor(url: String, response: Response?, apiError: ApiError?) : super(response?.request?.method + " " + url + " responded with " + (if (response != null) response.code.toString() + ": " + response.message else null)) {
            this.response = response
            this.apiError = apiError
        }

        constructor(cause: Throwable?) : super("Cannot perform api call with empty url", cause) {
            response = null
            apiError = null
        }
    }

    @Throws(IOException::class)
    fun <T> execute(request: Request, type: Type, rawBytes: Boolean): T? {
        // An empty URL fails before any network call is made.
        if (TextUtils.isEmpty(request.url)) {
            throw unnamed.ApiCallback.ApiException(null)
        }
        val timestamp = System.currentTimeMillis()
        val response = client.executeSync(request)
        // The response is closed in finally, whether checkResponse returns or throws.
        try {
            return checkResponse<T>(request.url, response, type, System.currentTimeMillis() - timestamp, rawBytes)
        } finally {
            response.close()
        }
    }

    fun <T> enqueue(request: Request, type: Type, callback: unnamed.ApiCallback<in T>, rawBytes: Boolean = false) {
        if (TextUtils.isEmpty(request.url)) {
            // The empty-URL failure is still posted to the main looper, so the callback never runs
            // inside enqueue itself.
            mainHandler.post { callback.onFailure(unnamed.ApiCallback.ApiException(null)) }
            return
        }

        val timestamp = System.currentTimeMillis()
        client.executeAsync(request, object : HttpTransport.ResponseListener {
            override fun onError(request: Request, e: IOException) {
                mainHandler.post { callback.onFailure(e) }
            }

            override fun onResponse(response: Response) {
                fun onSuccess(result: T?) {
                    mainHandler.post {
                        // The parsed result is assumed to match the requested type
                        @Suppress("UNCHECKED_CAST")
                        callback.onSuccess(result as T)
                    }
                }
                fun onFailure(e: Exception?) {
                    mainHandler.post { callback.onFailure(e) }
                }

                try {
                    val elapsed = System.currentTimeMillis() - timestamp
                    // A ResponseCallback receives the raw response even when parsing fails later.
                    if (callback is ResponseCallback<*>) {
                        mainHandler.post { callback.onResponse(response) }
                    }
                    val result = checkResponse<T>(request.url, response, type, elapsed, rawBytes)
                    // HAL results report success only after initializeLinks calls back; a link
                    // failure goes to onFailure instead.
                    if (result is HALInterface) {
                        result.initializeLinks({ onSuccess(result) }, { e -> onFailure(e) })
                    } else {
                        onSuccess(result)
                    }
                } catch (e: Exception) {
                    onFailure(e)
                }
            }
        })
    }

    @Throws(IOException::class)
    private fun <T> checkResponse(url: String, response: Response, type: Type, duration: Long, rawBytes: Boolean): T? {
        ErrorReporter.getInstance().log("Response from $url was ${response.code}; expecting ${type.toString()}; ${duration}ms")

        when {
            // Any code below 200 or from 400 up, such as 404 or 500, throws with the error body
            // parsed as ApiError. Codes from 300 to 399 fall through as success.
            response.code < 200 || response.code >= 400 -> {
                val apiError = parseBody<ApiError>(response, ApiError::class.java, true)
                throw unnamed.ApiCallback.ApiException(url, response, apiError)
            }
            // For Void the body is never read and null is returned. For any other type, a null
            // result, such as one from an empty body, becomes an ApiException with no ApiError.
            type != Void::class.java -> {
                @Suppress("UNCHECKED_CAST")
                val result = if (rawBytes) IOUtils.toByteArray(response.getBody()) as T? else parseBody<T>(response, type, false)
                return result ?: throw unnamed.ApiCallback.ApiException(url, response, null)
            }
        }

        return null
    }

    @Throws(Throwable::class)
    private fun <T> parseBody(response: Response, type: Type, errorBody: Boolean): T? {
        var reader: Reader? = null
        try {
            val inputStream = if (errorBody) response.getErrorBody() else response.getBody()
            reader = BufferedReader(InputStreamReader(inputStream))
            return gson.fromJson<T>(reader, type)
        } catch (e: FileNotFoundException) {
            return null
        } finally {
            reader?.close()
        }
    }
}
