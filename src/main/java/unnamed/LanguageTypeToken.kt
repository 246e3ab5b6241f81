/*
 * Lets Gson read the Language type through the type argument that TypeToken captures.
 */
package unnamed

import com.caltevik.android.api.content.Language
import com.google.gson.reflect.TypeToken

class LanguageTypeToken : TypeToken<Language?>()
