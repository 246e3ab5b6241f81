/*
 * Captures the PagingCaseData type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.PagingCaseData
import com.google.gson.reflect.TypeToken

class PagingCaseDataTypeToken : TypeToken<PagingCaseData>()
