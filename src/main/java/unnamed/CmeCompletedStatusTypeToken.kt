/*
 * Gives Gson the CmeCompletedStatus type through this TypeToken subclass.
 */
package unnamed

import com.caltevik.android.api.content.CmeCompletedStatus
import com.google.gson.reflect.TypeToken

class CmeCompletedStatusTypeToken : TypeToken<CmeCompletedStatus>()
