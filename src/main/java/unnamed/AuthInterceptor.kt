/*
 * When a request comes back 401, intercept logs in again by posting the stored profile's email and
 * password as JSON to tokenUrl through the same chain. A successful login's Authorization is saved
 * in authManager before the original request is retried with it. A failed login clears the saved
 * authorization.
 */
package unnamed

import com.caltevik.android.api.content.AuthRequestBody
import com.caltevik.android.api.content.Authorization
import java.io.InputStreamReader

/**
 * When an authorized request answers 401, logs in again with the stored credentials and retries it
 * once. Without credentials, or when that login fails, the session ends.
 */
class AuthInterceptor(private val tokenUrl: String, private val authManager: AuthManager) : InterceptorChain.Interceptor {
    override fun intercept(request: Request, chain: InterceptorChain): Response? {
        val response = chain.proceed(request)
        // The token URL is excluded so that a failed login can never start another login. A 401 on
        // a request with no Authorization header is passed straight through.
        if (response.code != 401 || request.url == tokenUrl || request.getHeader("Authorization") == null) {
            return response
        }
        val auth = authManager.profile?.let { login(it, chain) }
        if (auth == null) {
            // The caller still receives the original 401 response, left open.
            authManager.authorization = null
            return response
        }
        // The first response is closed only on the retry path, because the caller gets the retried
        // response instead.
        response.close()
        authManager.authorization = auth
        return chain.proceed(request.newBuilder().addHeader("Authorization", auth.toString()).build())
    }

    private fun login(credentials: AccountPrefs.Credentials, chain: InterceptorChain): Authorization? {
        val request = Request.Builder(tokenUrl)
                .setMethod("POST", JsonRequestBody(AuthRequestBody(credentials.email, credentials.password)))
                .build()
        val response = chain.proceed(request)
        try {
            // Any 2xx status counts as a login. The finally block closes the response whether
            // parsing succeeds or throws.
            return if (response.code in 200..299) {
                gsonInstance.fromJson(InputStreamReader(response.getBody()), Authorization::class.java)
            } else null
        } finally {
            response.close()
        }
    }
}
