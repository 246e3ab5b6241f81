/*
 * Handles a "PUSH_METRICS" start command by taking a snapshot of collected metric entries from
 * MetricsHelper and uploading them through ApiHelper. Uploads go in chunks; each chunk that
 * succeeds is reported back to the helper before the next one is sent. The service stops itself in
 * three cases: the snapshot is empty, the last chunk succeeds, or any chunk fails. After a
 * failure, entries not yet sent are never reported as uploaded.
 */
package com.caltevik.android.model.metrics

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.caltevik.android.api.content.Metrics
import com.caltevik.android.api.content.MetricsEntry
import unnamed.ApiCallbacks.ApiCallback
import unnamed.ApiHelper
import unnamed.MetricsHelper

class MetricsService : Service() {
    companion object {
        private val TAG = MetricsService::class.java.simpleName
    }

    /**
     * Assigned in onCreate, which runs before any onStartCommand, so pushMetrics can use it.
     */
    private lateinit var metricsHelper: MetricsHelper

    override fun onCreate() {
        super.onCreate()

        metricsHelper = MetricsHelper(this)
    }

    /**
     * Binding is not supported; the service is only driven by start intents.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        intent?.let {
            when (it.action) {
                "PUSH_METRICS" -> {
                    pushMetrics()
                }
            }
        }
        // The system will not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY
    }

    private fun pushMetrics() {
        val metrics = metricsHelper.snapshotMetrics()
        if (metrics.metrics.isEmpty()) {
            stopSelf()
        } else {
            uploadMetrics(metrics.metrics)
        }
    }

    // Uploads in batches of 100 and continues with the rest after each successful batch
    private fun uploadMetrics(metrics: List<MetricsEntry>) {
        // Example with 250 entries: the first call sends 0..99 and keeps 150, the second sends 100
        // and keeps 50, and the third sends 50 with nothing left, then stops.
        val firstBatch = if (metrics.size > 100) metrics.subList(0, 100) else metrics
        // Null marks this as the last batch, so the success callback stops the service instead of
        // recursing.
        val remainingMetrics: List<MetricsEntry>? =
            if (metrics.size > 100) metrics.subList(100, metrics.size) else null
        // Copies the sub-list view into its own list, so the batch no longer depends on the
        // original list.
        val firstBatchMetrics = Metrics(firstBatch.toMutableList())

        ApiHelper.getInstance().sendMetrics(firstBatchMetrics, object : ApiCallback<Void> {
            override fun onSuccess(result: Void?) {
                metricsHelper.onMetricsUploaded(firstBatchMetrics)
                remainingMetrics?.let {
                    uploadMetrics(it)
                } ?: stopSelf()
            }

            override fun onFailure(e: Exception?) {
                Log.e(TAG, "Could not upload metrics", e)
                stopSelf()
            }
        })
    }
}
