package unnamed

import androidx.lifecycle.MutableLiveData

class ToggleViewModel : BaseViewModel2() {
    val enabled = MutableLiveData<Boolean>()

    /**
     * The adapter sets this on each bind. It is true only when at least one certificate exists.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }
}
