/*
 * MutableList compiles to java.util.List, so Gson sees List<String> here.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<MutableList<String>>()
