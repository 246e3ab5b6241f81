/*
 * Holds Void as its TypeToken argument, which Gson can read at runtime.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidStatusTypeToken : TypeToken<Void?>()
