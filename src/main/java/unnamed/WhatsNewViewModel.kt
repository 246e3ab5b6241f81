/*
 * Holds the state of the what's-new pager: the card list, the current index, derived flags for the
 * layout and one-off events for the dialog. loadWhatsNewCards must run first; it builds the cards
 * from keys and moves to the first one. Navigation goes through setCurrentIndex, which logs a
 * screen view whenever the index changes. Finishing resets the index directly and then posts
 * FINISH.
 */
package unnamed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WhatsNewViewModel(
    private val metricsHelper: MetricsReporter,
    private val profile: Profile
) : ViewModel() {
    val events = MutableLiveData<SingleUse<WhatsNewEvent>>()

    val currentIndex = MutableLiveData<Int>()

    val availableCards = MutableLiveData<List<OnboardingCard>>()

    /**
     * These derived values update only while they have active observers, since MediatorLiveData
     * listens to its sources only then; shouldFinish follows isLastItem rather than the index.
     */
    val isLastItem = MediatorLiveData<Boolean>()

    val isCmeHubVisible = MediatorLiveData<Boolean>()

    val shouldFinish = MediatorLiveData<Boolean>()

    init {
        // -1 differs from every valid index, so the first setCurrentIndex(0) counts as a change
        // and logs a screen view.
        currentIndex.value = -1
        availableCards.value = listOf()

        isLastItem.addSource(currentIndex) { isLastItem.value = isOnLastItem() }
        isCmeHubVisible.addSource(currentIndex) { updateCmeHubVisibility() }
        shouldFinish.addSource(isLastItem) { updateFinishVisibility() }
    }

    fun loadWhatsNewCards(whatsNewKeys: List<String>) {
        availableCards.value = mutableListOf<OnboardingCard>().apply {
            // Unknown keys are dropped and order is kept: ["cme2", "x", "cmeHub"] gives
            // CME_CATEGORY2 then CME_HUB; a repeated key adds its card twice.
            whatsNewKeys.forEach { key -> when (key) {
                "cmeHub" -> add(OnboardingCard.CME_HUB)
                "cme2" -> add(OnboardingCard.CME_CATEGORY2)
                else -> Unit
            }}
        }

        setCurrentIndex(0)
    }

    fun goToNext() {
        if (currentIndex.value == null || availableCards.value == null) return
        // With two cards, index 1 finishes and index 0 moves to 1.
        if (isOnLastItem()) finishWhatsNew() else setCurrentIndex(currentIndex.value?.let { it + 1 } ?: 0)
    }

    fun dismissWhatsNew() {
        // Logged as Close on the last card and as Skip on any earlier one.
        metricsHelper.logButtonTap(null, if (isOnLastItem()) "Close" else "Skip", "WhatsNew")
        finishWhatsNew()
    }

    fun openCmeHub() {
        events.value = SingleUse(WhatsNewEvent.SEE_CME_HUB)
        metricsHelper.logButtonTap(null, "ShowCmeHub", "WhatsNew")
    }

    fun setCurrentIndex(index: Int) {
        // Repeated values are ignored, so page callbacks that echo the current index log nothing.
        if (currentIndex.value == null || currentIndex.value != index) {
            currentIndex.value = index

            // An index outside the list logs the fallback screen name.
            metricsHelper.logScreenView(availableCards.value?.getOrNull(index)?.screenName ?: "", "WhatsNew")
        }
    }

    private fun isOnLastItem(): Boolean {
        return currentIndex.value != null && availableCards.value != null &&
                currentIndex.value == availableCards.value!!.size - 1
    }

    private fun updateCmeHubVisibility() {
        isCmeHubVisible.value = currentCard() == OnboardingCard.CME_HUB
    }

    private fun updateFinishVisibility() {
        shouldFinish.value = isLastItem.value == true
    }

    private fun currentCard(): OnboardingCard {
        // getOrNull maps -1 and out-of-range indexes to NONE; a null index is read as 0.
        return availableCards.value?.getOrNull(currentIndex.value ?: 0) ?: OnboardingCard.NONE
    }

    private fun finishWhatsNew() {
        // Set directly, bypassing setCurrentIndex, so no screen view is logged; the index changes
        // before FINISH is posted.
        currentIndex.value = 0
        events.value = SingleUse(WhatsNewEvent.FINISH)
    }

    enum class WhatsNewEvent {
        FINISH,
        SEE_IMPACT,
        SEE_CME_HUB,
        VERIFICATION_DIALOG,
    }
}
