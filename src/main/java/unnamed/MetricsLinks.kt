/*
 * Holds the two relative paths for sending metrics.
 */
package unnamed

import com.caltevik.android.api.content.Link

object MetricsLinks {
    val batchLink = Link("/metrics/batch")
    val customLink = Link("/metrics/custom")
}
