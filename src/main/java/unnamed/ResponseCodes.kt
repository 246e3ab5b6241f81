/*
 * Reads a connection's status code, returning 401 instead of propagating an IOException raised
 * during the read.
 */
package unnamed

import java.io.IOException
import java.net.HttpURLConnection

object ResponseCodes {
    fun readResponseCode(connection: HttpURLConnection): Int {
        return readResponseCodeSafe(connection)
    }

    // An unreadable status is treated as unauthorized
    private fun readResponseCodeSafe(connection: HttpURLConnection): Int {
        try {
            return connection.responseCode
        } catch (ignored: IOException) {
            return HttpURLConnection.HTTP_UNAUTHORIZED
        }
    }
}
