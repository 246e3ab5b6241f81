/*
 * Acts as the process-wide Application: onCreate records itself in a static slot that the
 * companion accessors read, then sets up logging, Iterable, Mixpanel, error reporting and startup
 * work. It also serves as a coroutine scope on the main dispatcher. That scope is bound to a Job
 * created at the end of onCreate and cancelled in onTerminate. Activity lifecycle callbacks keep a
 * count of started activities, and three flags hold integration, update-screen and splash state
 * for other code to set and read.
 */
package com.caltevik.android.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.caltevik.android.BuildConfig
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableConfig
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import unnamed.LoginHelper
import unnamed.Logger
import unnamed.StartupInitializer
import unnamed.UserTracker
import kotlin.coroutines.CoroutineContext

class Figure1Application : MultiDexApplication(), Application.ActivityLifecycleCallbacks,
    CoroutineScope {

    companion object {
        private var current: Figure1Application? = null

        val instance: Figure1Application
            get() = requireInstance()

        @JvmName("requireApplication")
        fun getInstance(): Figure1Application = requireInstance()

        val appContext: Context
            get() = requireInstance().applicationContext

        /**
         * The application itself is returned as the scope, so coroutines launched on it run on the
         * main dispatcher under the application Job.
         */
        val applicationScope: CoroutineScope
            get() = requireInstance()

        val isInIntegrationBuild: Boolean
            get() = requireInstance().isIntegrationBuild

        val mixpanel: MixpanelAPI
            get() = requireInstance().mixpanel

        val analytics: MixpanelAPI
            get() = requireInstance().mixpanel

        /**
         * Every companion accessor goes through here, so any of them called before onCreate has
         * stored the instance throws IllegalStateException.
         */
        private fun requireInstance(): Figure1Application {
            if (current != null) {
                return current!!
            } else throw IllegalStateException("Figure1Application instance was null")
        }
    }

    lateinit var mixpanel: MixpanelAPI
    private lateinit var job: Job

    /**
     * Incremented on every start and decremented on every stop, so it counts the activities that
     * are currently started.
     */
    private var activityCount: Int = 0

    private var integrationBuild = false
    private var updateScreenShown = false
    private var splashDone = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var isIntegrationBuild: Boolean
        get() {
            return integrationBuild
        }
        set(integrationBuild) {
            this.integrationBuild = integrationBuild
        }

    var isUpdateScreenShown: Boolean
        get() {
            return updateScreenShown
        }
        set(updateScreenShown) {
            this.updateScreenShown = updateScreenShown
        }

    var isSplashDone: Boolean
        get() {
            return splashDone
        }
        set(splashDone) {
            this.splashDone = splashDone
        }

    override fun onCreate() {
        super.onCreate()
        // Stored first so the init calls below, and anything they reach, can use the companion
        // accessors.
        current = this
        registerActivityLifecycleCallbacks(this)
        initDebugSettings()
        initIterable()
        initMixpanel()
        initErrorReporting()
        StartupInitializer.init(this)
        // The scope's Job exists only from here on, and reading coroutineContext earlier fails
        // because job is lateinit.
        job = Job()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        job.cancel()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        activityCount++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * For example, launching the first screen makes the count 1, so this is true. Starting a
     * second screen before the first stops makes the count 2, so this is false.
     */
    fun isFirstActivity(): Boolean {
        return activityCount == 1
    }

    /**
     * The `Build` class contains values that characterize the current build.
     */
    private val isEmulator: Boolean
        get() = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT

    private fun initDebugSettings() {
        // Logging is switched off when the emulator checks above match and switched on otherwise.
        Logger.getInstance().setEnabled(!isEmulator)
    }

    private fun initIterable() {
        val configBuilder = IterableConfig.Builder().setPushIntegrationName("figure1").build()
        // Only the production flavor has a key, and every other flavor uses the else branch.
        val id = when (BuildConfig.FLAVOR) {
            "production" -> "YOUR_ITERABLE_API_KEY"
            else -> ""
        }
        IterableApi.initialize(this, id, configBuilder)
        LoginHelper.getInstance().initialize()
    }

    private fun initMixpanel() {
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN", false)
    }

    private fun initErrorReporting() {
        UserTracker.getInstance().initialize(this, "YOUR_USER_TRACKER_API_KEY")
        // The tracker is initialized with its key before start is called.
        UserTracker.getInstance().start()
    }
}
