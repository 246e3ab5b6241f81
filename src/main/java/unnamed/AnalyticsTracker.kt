/*
 * Keeps one Google Analytics Tracker behind a process-wide singleton and sends screen views and
 * events through it. getOrCreateInstance builds the instance once from
 * Figure1Application.appContext. Every send goes through getTracker, which builds the tracker on
 * first use from the key in ApiEndpoints and turns on exception reporting.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.caltevik.android.app.Figure1Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

public class AnalyticsTracker private constructor(private val context: Context) {

    companion object {
        /**
         * Lives in the companion, so every caller shares the one tracker; it is built once and
         * then reused.
         */
        private var tracker: Tracker? = null

        @SuppressLint("StaticFieldLeak")
        private var instance: AnalyticsTracker? = null

        /**
         * Synchronized, so two threads making the first call cannot each build an instance.
         */
        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(): AnalyticsTracker {
            if (instance == null) {
                instance = AnalyticsTracker(Figure1Application.appContext)
            }

            return instance!!
        }

        @JvmStatic
        fun getInstance() = getOrCreateInstance()
    }

    @Synchronized
    private fun getTracker(): Tracker {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(ApiEndpoints(context).analyticsKey)
            tracker?.enableExceptionReporting(true)
        }

        return tracker!!
    }

    fun trackScreen(name: String) {
        val tracker = getTracker()
        // The screen name is set on the shared tracker, so later hits from it also carry this name
        // until another screen is tracked.
        tracker.setScreenName(name)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun trackCategoryAction(category: String, action: String) {
        trackEvent(category, action)
    }

    fun trackEventWithLabel(category: String, action: String, label: String?) {
        trackEvent(category, action, label)
    }

    fun trackEventWithValue(category: String, action: String, value: Int) {
        trackEvent(category, action, value.toString())
    }

    /**
     * Long.MIN_VALUE marks "no value". With the defaults, as in trackEvent("feed", "open"), the
     * hit carries only category and action. A null or empty label is also left out.
     */
    fun trackEvent(category: String, action: String, label: String? = null, value: Long = Long.MIN_VALUE) {
        val eventBuilder = HitBuilders.EventBuilder().setCategory(category).setAction(action)

        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label)
        }

        if (value != Long.MIN_VALUE) {
            eventBuilder.setValue(value)
        }

        val map = eventBuilder.build()

        getTracker().send(map)
    }
}
