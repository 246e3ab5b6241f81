/*
 * Describes a body by content type and byte length, negative when unknown, and writes it to a
 * stream.
 */
package unnamed

import java.io.OutputStream

interface RequestBody {
    fun contentType(): String
    @Throws(java.io.IOException::class)
    fun writeTo(stream: OutputStream)
    fun contentLength(): Int
}
