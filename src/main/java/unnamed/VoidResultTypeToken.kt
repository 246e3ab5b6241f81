/*
 * Subclassing TypeToken fixes Void as the type Gson sees at runtime.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class VoidResultTypeToken : TypeToken<Void?>()
