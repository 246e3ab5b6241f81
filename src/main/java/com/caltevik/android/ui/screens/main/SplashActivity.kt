/*
 * Shows the splash screen, optionally looks up the device advertising ID off the main thread and
 * displays it, then asks the API whether this app version is still accepted. The version check is
 * posted to a Handler, with a 6000 ms delay when the launching intent sets INTEGRATION_BUILD to
 * true and 0 ms otherwise. An accepted version or a failed request opens MainActivity. A rejected
 * version opens UpdateActivity with the server message. Either way the splash activity finishes
 * itself.
 */
package com.caltevik.android.ui.screens.main

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.BuildConfig
import com.caltevik.android.api.content.VersionControl
import com.caltevik.android.ui.infrastructure.activity.BaseActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import unnamed.ApiCallback
import unnamed.ApiHelper

class SplashActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The ID lookup only runs when the build config flag is set, so the adId view stays hidden
        // in other builds.
        if (BuildConfig.ENABLE_AD_ID) {
            val advertisingId: TextView = findViewById(R.id.adId)
            // The lookup runs in doInBackground and the callback runs from onPostExecute, so the
            // TextView is only touched on the main thread.
            AdIdFetchTask { result ->
                advertisingId.text = result
                advertisingId.visibility = View.VISIBLE
            }.execute(this)
        }

        // Integration builds wait before checking whether this version is still accepted
        Handler().postDelayed({
            ApiHelper.getInstance().getVersionControl(
                    3000,
                    object : ApiCallback<VersionControl> {
                        override fun onSuccess(result: VersionControl) {
                            checkVersion(result)
                        }

                        override
                        fun onFailure(ex: Exception) {
                            // A failed request is treated like an accepted version, so a network
                            // error never keeps the user on the splash screen.
                            navigateToMain()
                        }

                        fun checkVersion(result: VersionControl) {
                            if (result.accepted) {
                                navigateToMain()
                            } else {
                                startUpdateActivity(result.message)
                            }
                        }
                    }
            )
        }, if (intent.getBooleanExtra(
                        "INTEGRATION_BUILD",
                        false
                )
        ) 6000L else 0L)
    }

    private class AdIdFetchTask internal constructor(private val onResult: (String) -> Unit) :
            AsyncTask<Context, Void?, String?>() {
        protected override fun doInBackground(vararg contexts: Context?): String? {
            return fetchAdvertisingId(*contexts)
        }

        protected override fun onPostExecute(adId: String?) {
            deliverResult(adId)
        }

        /**
         * Only the first context is read. The result is an empty string when that context or the
         * returned ID is null, so the return value is never null.
         */
        fun fetchAdvertisingId(vararg contexts: Context?): String {
            val context: Context? = contexts[0]
            if (context != null) {
                val info: AdvertisingIdClient.Info =
                        AdvertisingIdClient.getAdvertisingIdInfo(
                                context
                        )
                val adId: String? = info.getId()
                if (adId != null) {
                    return adId
                }
            }
            return ""
        }

        /**
         * Because fetchAdvertisingId never returns null, this also passes an empty string on,
         * which still makes the view visible.
         */
        fun deliverResult(result: String?) {
            if (result != null) {
                onResult(result)
            }
        }
    }

    private fun startUpdateActivity(message: String?) {
        val updateIntent: Intent = Intent(this, UpdateActivity::class.java)
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to UpdateActivity,
        // since the splash finishes right after.
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        if (message != null) {
            updateIntent.putExtra(UpdateActivity.errorMessageKey, message)
        }
        startActivity(updateIntent)
        finish()
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
