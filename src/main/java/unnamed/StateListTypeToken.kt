/*
 * Keeps List<State> at runtime so Gson builds State elements.
 */
package unnamed

import com.caltevik.android.api.content.State
import com.google.gson.reflect.TypeToken

class StateListTypeToken : TypeToken<List<State>>()
