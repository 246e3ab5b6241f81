package unnamed

import com.google.gson.reflect.TypeToken

/**
 * Used by gson to interpret a value as a straightforward String value.
 */
class StringValueToken1 : TypeToken<String>()
