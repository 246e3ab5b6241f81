/*
 * Names Void as the type for Gson, the same type as the other Void tokens.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidResponseTypeToken : TypeToken<Void?>()
