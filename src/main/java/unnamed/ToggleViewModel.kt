package unnamed

/**
 * Holds one observable flag, which the adapter sets when any certificates exist.
 */
class ToggleViewModel : BaseViewModel2() {
    val enabled = ObservableValue<Boolean>()

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }
}
