package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Abstract class which allows adapters to easily handle JSON that needs
 * to get deserialized as another TypeAdapter within the factory.
 *
 * Note: This class passes the supplied JsonElement directly to the newly
 * created adapter without any pre-processing. Any pre-processing should be done
 * beforehand in the subclass.
 */
abstract class ObjectDeserializingAdapter<T> (
    private val delegateAdapter: TypeAdapter<T>,
    private val factory: TypeAdapterFactory,
    private val gson: Gson
) : TypeAdapter<T>() {

    /**
     * JsonParser is lazily created on first use.
     */
    private val parser: JsonParser by lazy { JsonParser() }

    /**
     * Writing is delegated unchanged; only reading is customised.
     */
    override fun write(writer: JsonWriter, value: T) = delegateAdapter.write(writer, value)

    abstract fun deserialize(jsonObject: JsonObject): T?

    final override fun read(reader: JsonReader): T? {
        // Any parse failure yields null here rather than throwing, so malformed input reads as
        // null.
        val jsonElement = readToJsonElement(reader)
        return when {
            jsonElement is JsonNull -> null
            jsonElement is JsonObject -> deserialize(jsonElement)
            else -> null
        }
    }

    /**
     * The adapter comes from the factory rather than from gson, so the factory's own handling also
     * applies to the requested type. Only JsonSyntaxException becomes null; other exceptions
     * propagate.
     */
    protected fun <T> deserializeWithType(elem: JsonElement, type: Class<out T>): T? {
        return try {
            val typeAdapter = factory.create(gson, TypeToken.get(type))
            typeAdapter.fromJsonTree(elem)
        } catch (ex: JsonSyntaxException) {
            null
        }
    }

    private fun readToJsonElement(reader: JsonReader): JsonElement? {
        return try {
            parser.parse(reader)
        } catch (ex: Exception) {
            null
        }
    }
}
