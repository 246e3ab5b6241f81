/*
 * Captures the SpecialtyCategory type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.SpecialtyCategory
import com.google.gson.reflect.TypeToken

class SpecialtyCategoryTypeToken : TypeToken<SpecialtyCategory>()
