/*
 * Captures Void for Gson; Kotlin's nullable marker is erased, which leaves java.lang.Void.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidAckTypeToken : TypeToken<Void?>()
