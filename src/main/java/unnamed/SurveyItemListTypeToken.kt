/*
 * Keeps List<SurveyItem> at runtime so Gson builds SurveyItem elements.
 */
package unnamed

import com.caltevik.android.api.content.SurveyItem
import com.google.gson.reflect.TypeToken

class SurveyItemListTypeToken : TypeToken<List<SurveyItem>>()
