/*
 * Starts Adjust attribution for the app and keeps its session in step with the foreground
 * activity. init reads the token and environment from ApiEndpoints, calls Adjust.onCreate, then
 * registers lifecycle callbacks that forward only resume and pause.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig

/**
 * Starts the install attribution SDK with the manifest's AdjustAppToken and AdjustEnvironment and
 * reports every activity resume and pause to it.
 */
object StartupInitializer {
    fun init(application: Application) {
        val endpoints = ApiEndpoints(application)
        Adjust.onCreate(AdjustConfig(application, endpoints.adjustAppToken, endpoints.adjustEnvironment))
        // Each call to init registers another callback set, so calling it twice reports every
        // resume and pause twice.
        application.registerActivityLifecycleCallbacks(AttributionLifecycleCallbacks())
    }

    private class AttributionLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) = Adjust.onResume()
        override fun onActivityPaused(activity: Activity) = Adjust.onPause()
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
