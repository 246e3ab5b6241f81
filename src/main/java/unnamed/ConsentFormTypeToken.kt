/*
 * Captures the ConsentForm type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.ConsentForm
import com.google.gson.reflect.TypeToken

class ConsentFormTypeToken : TypeToken<ConsentForm>()
