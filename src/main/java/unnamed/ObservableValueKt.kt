/*
 * Sets the value only when it differs, by equals, from the current one.
 */
package unnamed

fun <T> ObservableValue<T>.setIfChanged(value: T) {
    if (this.get() != value) {
        this.set(value)
    }
}
