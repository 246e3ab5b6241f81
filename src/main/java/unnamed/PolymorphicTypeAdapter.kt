/*
 * Reads a JSON object into one of several concrete subclasses, chosen by the primitive value of a
 * named discriminator field. Subtypes and at most one default are registered before reading. read
 * parses the tree and passes objects to deserialize, which VersionedTypeAdapter also calls
 * directly. When no subtype matches, the default type is built and its discriminator is then set
 * to the default value, through a public field or a String or int setter. Writing is delegated
 * unchanged.
 */
package unnamed

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * This adapter can deserialize subtypes of a base model for a field type.
 */
class PolymorphicTypeAdapter<K, T> (
    private val typeField: String,
    private val factory: TypeAdapterFactory,
    private val delegateAdapter: TypeAdapter<T>,
    private val gson: Gson
) : TypeAdapter<T>() {

    companion object {
        private val TAG = "PolymorphicTypeAdapter"
    }

    /**
     * The discriminator value written into models deserialized as the default type
     */
    private var defaultValue: K? = null

    /**
     * The concrete POJO model to return when the discriminator matches no registered subtype
     */
    private var defaultType: Class<out T>? = null

    /* The map for resolving model subtypes */
    private val subtypesByValue = LinkedHashMap<K, Class<out T>>()

    private val parser = JsonParser()

    /**
     * Only one default may be registered; a second call throws even when it passes the same value.
     */
    fun registerDefault(value: K, type: Class<out T>) {
        if (defaultType != null) {
            throw IllegalArgumentException("Cannot re-register default")
        }

        this.defaultValue = value
        defaultType = type
    }

    /**
     * Keys must have the runtime type that deserialize produces (Boolean, Int or String), or they
     * are never matched.
     */
    fun registerSubtype(value: K, type: Class<out T>) {
        require(!subtypesByValue.containsKey(value)) {
            "Cannot re-register already-registered field value $value"
        }

        subtypesByValue[value] = type
    }

    override fun read(reader: JsonReader): T? {
        val element = parseTree(reader)
        // Arrays, bare primitives and JSON null all read as null.
        return if (element != null && element.isJsonObject) {
            deserialize(element)
        } else null

    }

    fun deserialize(elem: JsonElement): T? {
        if (!elem.isJsonObject) {
            return null
        }

        val obj = elem.asJsonObject
        // A missing, null or non-primitive field gives a null value, which falls through to the
        // default unless null itself is registered. Numbers become Int, so 2.7 reads as 2 and keys
        // registered as Long never match.
        val discriminator = obj[typeField]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        // The cast to K is unchecked under erasure, so it never fails here; a value of the wrong
        // type simply finds no entry.
        val value = (if (discriminator == null) null else when {
            discriminator.isBoolean -> discriminator.asBoolean
            discriminator.isNumber -> discriminator.asInt
            discriminator.isString -> discriminator.asString
            else -> return null
        }) as? K

        // A matching subtype wins even if building it fails: its null result is returned and the
        // default is not tried.
        subtypesByValue[value]?.let {
            return deserializeAs(elem, it)
        }

        val default = defaultType
        if (default != null) try {
            val defaultModel = deserializeAs(elem, default)

            // Class.fields lists only public fields, inherited ones included; the first one named
            // like typeField receives the default value.
            default.fields
                   .firstOrNull { it.name == typeField }
                   ?.run {
                        isAccessible = true
                        set(defaultModel, defaultValue)
                        return defaultModel
                   }

            // Without such a field, a setter named "set" plus the capitalised field name is
            // searched for; for typeField "kind" that is setKind, taking String first, then int.
            default.methods.let { methods ->
                val setterName = "set" + typeField.replaceFirstChar { it.uppercaseChar() }

                val matching = listOf(
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                ).firstNotNullOfOrNull { primaryType ->
                    methods.firstOrNull { method->
                        method.name == setterName
                            && method.parameterTypes.elementAt(0) == primaryType
                    }
                }

                // If no setter matches, null is returned even though the default model was built.
                return matching?.run {
                    isAccessible = true
                    invoke(defaultModel, this@PolymorphicTypeAdapter.defaultValue)
                    defaultModel
                }
            }
        } catch (ex: Exception) {
            // Reflection failures, such as a default value whose type does not fit the field or
            // setter, are logged and give null.
            Log.e(TAG, "Could not deserialize default model", ex)
        }

        return null
    }


    /**
     * Only JsonSyntaxException is caught; other exceptions from the built adapter reach the
     * caller.
     */
    private fun deserializeAs(element: JsonElement, type: Class<out T>): T? {
        return try {
            factory.create(gson, TypeToken.get(type)).fromJsonTree(element)
        } catch (ex: JsonSyntaxException) {
            Log.e(TAG, "Could not deserialize object", ex)
            null
        }
    }

    private fun parseTree(reader: JsonReader): JsonElement? = parser.parse(reader)

    override fun write(writer: JsonWriter, value: T) {
        delegateAdapter.write(writer, value)
    }
}
