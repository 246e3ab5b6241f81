/*
 * Holds the CME tracker state: the selected date range, its credit total, loading and verified
 * flags, and one-shot actions for the view. Credits load once at construction with no dates. A
 * successful reply fills in the start and end dates. After that, every date change reloads credits
 * for that range, and the reply's dates replace the chosen ones. Click handlers log metrics where
 * needed and publish the matching Action.
 */
package unnamed

import com.caltevik.android.api.content.CmeCredits
import java.time.ZoneOffset

class CmeViewModel(
        private val apiHelper: ApiHelper,
        private val metricsHelper: MetricsReporter,
        private val profile: ProfileManager)
    : CoroutineService() {

    enum class Action {
        END_DATE_PICKER,
        START_DATE_PICKER,
        START_HUB,
        VERIFY_BUTTON,
        VIEW_CERTIFICATES
    }

    val actionEvents = ObservableValue<SingleUse<Action>>()
    val startDate = ObservableValue<CalendarDate>()
    val endDate = ObservableValue<CalendarDate>()
    val credits = ObservableValue<Float>()
    val creditsTotal = ObservableValue<Float>()
    val loading = ObservableValue<Boolean>()
    val verified = ObservableValue<Boolean>()

    init {
        // This value is read once here, while onStartHubClick checks the profile again at click
        // time.
        verified.value = profile.user.verified
        loadCredits()
    }

    fun setStartDate(date: CalendarDate) {
        metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT_DATE_PICKER,
                section = METRICS_SECTION)
        startDate.value = date
        loadCredits()
    }

    fun setEndDate(date: CalendarDate) {
        metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT_DATE_PICKER,
                section = METRICS_SECTION)
        endDate.value = date
        loadCredits()
    }

    private fun loadCredits() {
        val callback = object : ApiCallback<CmeCredits> {
            override fun onSuccess(result: CmeCredits) {
                loading.value = false
                // On success the server's dates overwrite the local ones, so the range shown is
                // whatever the reply reports.
                startDate.value = result.getBeginDateTime()
                endDate.value = result.getEndDateTime()
                creditsTotal.value = result.credits
            }

            override fun onFailure(e: Exception) {
                // A failure clears the total but leaves both dates as they were.
                creditsTotal.value = null
                loading.value = false
            }
        }
        loading.value = true
        // Before the first successful load both dates are null, so the request without a range is
        // used.
        if (startDate.value != null && endDate.value != null) {
            apiHelper.getCmeCreditsBetween(startDate.value!!, endDate.value!!, callback)
        } else {
            apiHelper.getCmeCredits(callback)
        }
    }

    fun onStartDateClick() {
        actionEvents.value = SingleUse(Action.START_DATE_PICKER)
    }

    fun onEndDateClick() {
        actionEvents.value = SingleUse(Action.END_DATE_PICKER)
    }

    fun onVerifyClick() {
        metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT_VERIFY, section = METRICS_SECTION)
        actionEvents.value = SingleUse(Action.VERIFY_BUTTON)
    }

    fun onViewCertificatesClick() {
        metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT_VIEW_CERTIFICATES,
                section = METRICS_SECTION)
        actionEvents.value = SingleUse(Action.VIEW_CERTIFICATES)
    }

    fun onStartHubClick() {
        // Verified users go straight back to the hub. Other users are logged and get the verify
        // action instead, which the binder turns into the verification prompt.
        if (profile.user.verified) {
            actionEvents.value = SingleUse(Action.START_HUB)
        } else {
            metricsHelper.logSlideButtonTap(context = METRICS_CONTEXT_START,
                    section = METRICS_SECTION)
            actionEvents.value = SingleUse(Action.VERIFY_BUTTON)
        }
    }

    companion object {
        val startLimitDate = CalendarDate.of(2017, 6, 1, 0, 0, 0, 0, ZoneOffset.UTC)
        const val METRICS_CONTEXT_START = "CmeStartVerification"
        const val METRICS_CONTEXT_VERIFY = "CmeStartVerification"
        const val METRICS_CONTEXT_VIEW_CERTIFICATES = "ViewCertificates"
        const val METRICS_CONTEXT_DATE_PICKER = "CmeDatePicker"
        const val METRICS_SECTION = "CmeTracker"
    }
}
