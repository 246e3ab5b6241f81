/*
 * Builds named metrics entries. Their data combines device and app details, local and UTC
 * timestamps, the signed-in user when there is one, and the caller's own values.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.MetricsEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MetricsEntryFactory(private val context: Context) {

    fun createEntry(name: String, data: Map<String, Any?>): MetricsEntry {
        val metricsEntry = MetricsEntry()
        metricsEntry.name = name
        val mutableData = collectDeviceInfo()
        // Caller data is added last, so a caller key such as date replaces the device value with
        // the same name.
        mutableData.putAll(data)
        metricsEntry.data = mutableData
        return metricsEntry
    }

    private fun collectDeviceInfo(): MutableMap<String, Any?> {
        // One Date feeds both timestamps, so date and utcdate show the same instant and differ
        // only by the zone offset.
        val date = Date()
        val data: MutableMap<String, Any?> = mutableMapOf(
            "OSVersion" to Build.VERSION.RELEASE,
            "appVersion" to context.packageManager.getPackageInfo(context.packageName, 0).versionName,
            "deviceModel" to Build.MODEL,
            "deviceName" to "Android",
            "date" to format(dateFormat, date, TimeZone.getDefault()),
            "utcdate" to format(dateFormat, date, TimeZone.getTimeZone("UTC"))
        )
        val profile = ProfileManager.getInstance()
        val currentUser = profile.user
        // The user and userID keys are added only when someone is signed in.
        if (currentUser != CurrentUser.nullObject) {
            data["user"] = currentUser.username
            data["userID"] = currentUser.id
        }
        return data
    }

    companion object {
        /**
         * Every factory shares this formatter. format() sets its time zone on each call, so each
         * entry switches it to local time and then to UTC.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }

}
