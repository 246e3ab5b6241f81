/*
 * Turns a tracker click into a start action wrapped in SingleUse for the card holder, and logs the
 * tap with no content id or position.
 */
package unnamed

class CmeTrackerViewModel(
    private val metricsHelper: MetricsReporter
) : CoroutineService() {

    enum class CmeTrackerAction {
        START_CME_TRACKER
    }

    private val actions = ObservableValue<SingleUse<CmeTrackerAction>>()

    fun getActions(): ObservableValue<SingleUse<CmeTrackerAction>> {
        return actions
    }

    fun onTrackerClicked() {
        actions.value = SingleUse(CmeTrackerAction.START_CME_TRACKER)
        metricsHelper.logButtonTap(null, "CmeTracker", "CmeHub", null)
    }
}
