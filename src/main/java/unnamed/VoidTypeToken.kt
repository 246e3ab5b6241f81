/*
 * A plain Void TypeToken; the ? on Void does not reach the type Gson gets.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidTypeToken : TypeToken<Void?>()
