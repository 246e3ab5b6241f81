/*
 * Wraps an HttpURLConnection as a Response: the status, message and header fields are read from
 * the connection in the superclass call, and the body streams are opened on demand. close releases
 * both streams and then disconnects.
 */
package unnamed

import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection

class UrlConnectionResponse(
    request: Request,
    private val connection: HttpURLConnection
): Response(
    request = request,
    code = ResponseCodes.readResponseCode(connection),
    message = connection.responseMessage,
    headers = connection.headerFields
) {
    @Throws(java.io.IOException::class)
    override fun getBody(): InputStream {
        // Each call wraps the connection's stream in a new buffer.
        return BufferedInputStream(connection.inputStream)
    }

    override fun getErrorBody(): InputStream {
        return BufferedInputStream(connection.errorStream)
    }

    /**
     * An IOException from an absent or failed stream is ignored so disconnect still runs.
     */
    override fun close() {
        try {
            getBody().close()
        } catch (e: java.io.IOException) {
        }

        try {
            getErrorBody().close()
        } catch (e: FileNotFoundException) {
        }

        connection.disconnect()
    }
}
