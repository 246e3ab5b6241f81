/*
 * Keeps List<Country> at runtime so Gson builds Country elements, not maps.
 */
package unnamed

import com.caltevik.android.api.content.Country
import com.google.gson.reflect.TypeToken

class CountryListTypeToken : TypeToken<List<Country>>()
