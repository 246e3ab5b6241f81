/*
 * Supplies the signed-in username for the support e-mail text. When the e-mail link is used, it
 * logs a tap with a fixed metrics context and section.
 */
package unnamed

class CmeEmailSupportViewModel(
        private val metricsHelper: MetricsReporter,
        private val profile: ProfileManager)
    : CoroutineService() {

    val username: String get() = profile.username

    fun trackEmailClick() {
        metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT, section = METRICS_SECTION)
    }

    companion object {
        private const val METRICS_CONTEXT = "CmeEmailSupport"
        private const val METRICS_SECTION = "CmeTracker"
    }
}
