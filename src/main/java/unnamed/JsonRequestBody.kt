/*
 * Serializes an object to UTF-8 JSON with a Gson instance that has ModelTypeAdapterFactory
 * registered. The bytes are produced lazily once and reused, so contentLength and writeTo always
 * agree; equality and hash depend only on the wrapped object.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.OutputStream

class JsonRequestBody(private val body: Any?) : RequestBody {
    private val gson: Gson

    init {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapterFactory(ModelTypeAdapterFactory())
        gson = gsonBuilder.create()
    }

    override fun contentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun writeTo(stream: OutputStream) {
        stream.write(bytes)
    }

    override fun contentLength(): Int {
        return bytes.size
    }

    private val bytes: ByteArray by lazy {
        // A null body, or a null result from toJson, yields an empty array, so the length is 0.
        body?.let {
            gson.toJson(it)?.toByteArray(Charsets.UTF_8)
        } ?: ByteArray(0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is JsonRequestBody) {
            return false
        }
        return body == other.body
    }

    override fun hashCode(): Int {
        if (body == null) {
            return 0
        }
        return body.hashCode()
    }

    override fun toString(): String {
        return "JsonRequestBody(body=$body)"
    }
}
