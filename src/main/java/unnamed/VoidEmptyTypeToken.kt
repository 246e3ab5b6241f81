/*
 * Gives Gson the Void type, the same type that VoidAckTypeToken captures.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidEmptyTypeToken : TypeToken<Void?>()
