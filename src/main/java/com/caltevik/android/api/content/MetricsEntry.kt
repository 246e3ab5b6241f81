package com.caltevik.android.api.content

import androidx.annotation.Keep

/**
 * One recorded metric: the event name and the data sent with it.
 */
@Keep
data class MetricsEntry(var name: String = "", var data: Map<String, Any?> = emptyMap())
