/*
 * Chooses among PolymorphicTypeAdapters by an integer version field in a JSON object and falls
 * back to a default adapter; writing goes to the delegate unchanged.
 */
package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class VersionedTypeAdapter<T> (
    private val versionField: String,
    private val delegateAdapter: TypeAdapter<T>,
    private val parser: JsonParser = JsonParser()
) : TypeAdapter<T>() {

    private val subtypesByVersion: MutableMap<Int, PolymorphicTypeAdapter<*, T>> = LinkedHashMap()

    fun setDefaultSubtype(typeAdapter: PolymorphicTypeAdapter<*, T>) {
        defaultSubtype = typeAdapter
    }

    private var defaultSubtype: PolymorphicTypeAdapter<*, T>? = null

    /**
     * Registering a version again replaces the earlier adapter without error.
     */
    fun registerVersion(version: Int, typeAdapter: PolymorphicTypeAdapter<*, T>) {
        subtypesByVersion[version] = typeAdapter
    }


    private fun parseTree(reader: JsonReader): JsonElement? = parser.parse(reader)

    override fun read(reader: JsonReader): T? {
        val element = parseTree(reader)
        return if (element != null && element.isJsonObject) {
            val obj = element.asJsonObject
            val discriminator = obj.get(versionField)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
            // Only numeric versions are looked up; asInt truncates, so 2.5 selects version 2,
            // while the string "2" goes straight to the default.
            if (discriminator?.isNumber == true) {
                val version = discriminator.asInt
                val subtype = subtypesByVersion[version]
                if (subtype != null) {
                    // If the versioned adapter returns null, the default adapter is given the same
                    // element.
                    return subtype.deserialize(element) ?: defaultSubtype?.deserialize(element)
                }
            }
            // A missing or unknown version with no default set gives null.
            defaultSubtype?.deserialize(element)
        } else null as T?
    }

    override fun write(writer: JsonWriter, value: T) {
        delegateAdapter.write(writer, value)
    }
}
