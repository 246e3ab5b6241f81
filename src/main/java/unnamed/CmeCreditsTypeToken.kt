/*
 * Captures the CmeCredits type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.CmeCredits
import com.google.gson.reflect.TypeToken

class CmeCreditsTypeToken : TypeToken<CmeCredits>()
