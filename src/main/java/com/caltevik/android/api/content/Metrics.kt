/*
 * Wraps metric entries; copy gives a new list holding the same entries, and toJson uses a shared
 * Gson instance.
 */
package com.caltevik.android.api.content

import androidx.annotation.Keep
import unnamed.gsonInstance

@Keep
class Metrics(val metrics: MutableList<MetricsEntry> = ArrayList()) {
    fun copy(): Metrics {
        return Metrics().also { it.metrics.addAll(metrics) }
    }

    fun toJson(): String {
        return gsonInstance.toJson(this)
    }
}
