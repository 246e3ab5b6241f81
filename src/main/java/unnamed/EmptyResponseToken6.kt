package unnamed

import com.google.gson.reflect.TypeToken

/**
 * Used by gson to interpret a response from the API as "no value".
 */
class EmptyResponseToken6 : TypeToken<Void?>()
