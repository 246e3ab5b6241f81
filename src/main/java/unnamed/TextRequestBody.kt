/*
 * Sends a string as UTF-8 plain text; a null string sends zero bytes, and the encoded bytes are
 * made once and shared by contentLength and writeTo.
 */
package unnamed

import java.io.OutputStream
import java.nio.charset.Charset

class TextRequestBody(private val text: String?) : RequestBody {
    override fun contentType(): String {
        return "text/plain; charset=utf-8"
    }

    override fun writeTo(stream: OutputStream) {
        stream.write(bytes)
    }

    override fun contentLength(): Int {
        return bytes.size
    }

    private val bytes: ByteArray by lazy {
        text?.toByteArray(Charset.forName("UTF-8")) ?: ByteArray(0)
    }
}
