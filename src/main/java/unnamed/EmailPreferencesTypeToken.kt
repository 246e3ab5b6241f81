/*
 * Captures the EmailPreferences type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.EmailPreferences
import com.google.gson.reflect.TypeToken

class EmailPreferencesTypeToken : TypeToken<EmailPreferences>()
