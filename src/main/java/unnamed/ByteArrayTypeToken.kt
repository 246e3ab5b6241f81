/*
 * A TypeToken for byte[], with the same captured type as ByteArrayDataTypeToken.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class ByteArrayTypeToken : TypeToken<ByteArray?>()
