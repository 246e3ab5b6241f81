/*
 * Keeps List<RecentActivity> at runtime so Gson builds RecentActivity elements.
 */
package unnamed

import com.caltevik.android.api.content.RecentActivity
import com.google.gson.reflect.TypeToken

class RecentActivityListTypeToken : TypeToken<List<RecentActivity>>()
