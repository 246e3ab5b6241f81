/*
 * Holds the observable state of one thumbnail slot: its image, a position label counted from one,
 * whether it is being dragged, and a two-step delete. startDeleteMode turns on the deleting flag
 * for three seconds. If onDeleteClicked comes first, it ends the mode and emits the image once,
 * wrapped in an Event, on deleteEvents.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class GalleryImageViewModel : BaseViewModel2() {

    public val deleteEvents: ObservableValue<Event<UploadImage?>> = ObservableValue()
    public val image: ObservableValue<UploadImage?> = ObservableValue()
    public val positionText: ObservableValue<String> = ObservableValue()
    public val selectedFlag: ObservableValue<Boolean> = ObservableValue()
    public val deleting: ObservableValue<Boolean> = ObservableValue()

    private var position = 0
    private var deleteTimer: Job? = null

    private fun updatePosition(position: Int) {
        this.position = position
        // Position 0 shows as "1".
        positionText.value = (position + 1).toString()
    }

    public fun bindImage(image: UploadImage?, position: Int) {
        this.image.value = image
        updatePosition(position)
        // Clearing the flag keeps a rebound slot from still looking dragged.
        selectedFlag.value = false
    }

    public fun startDeleteMode() {
        // An empty slot never enters delete mode.
        if (image.value != null) {
            deleting.value = true
            startDeleteTimeout()
        }
    }

    public fun onDeleteClicked() {
        cancelDeleteTimeout()
        // The timer is cancelled and the mode ends before the null check, so a tap on an empty
        // slot still clears delete mode.
        val current = image.value ?: return
        deleteEvents.value = Event(current)
    }

    // Leaves delete mode again after three seconds
    private fun startDeleteTimeout() {
        // Cancelling the earlier timer means a repeated start begins a fresh three-second window.
        deleteTimer?.cancel()
        deleteTimer = launch {
            delay(3000L)
            // Posted rather than set, so it can run on whatever thread the coroutine uses.
            deleting.postValue(false)
        }
    }

    private fun cancelDeleteTimeout() {
        deleteTimer?.cancel()
        deleteTimer = null
        deleting.value = false
    }

    public companion object
}
