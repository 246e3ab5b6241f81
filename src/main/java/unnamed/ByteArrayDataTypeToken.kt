/*
 * Captures ByteArray for Gson, which sees byte[], since Kotlin nullability is erased.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class ByteArrayDataTypeToken : TypeToken<ByteArray?>()
