/*
 * Captures the CmeCertificates type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.CmeCertificates
import com.google.gson.reflect.TypeToken

class CmeCertificatesTypeToken : TypeToken<CmeCertificates>()
