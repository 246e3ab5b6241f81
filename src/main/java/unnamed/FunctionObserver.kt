package unnamed

import androidx.lifecycle.Observer

/**
 * Observes one-shot values: each [SingleUse] reaches the function once, and a value already
 * consumed is skipped.
 */
class FunctionObserver<T>(private val onValue: (T) -> Unit) : Observer<SingleUse<T>> {
    override fun onChanged(value: SingleUse<T>) {
        value.consume()?.let(onValue)
    }
}

typealias EventObserver<T> = FunctionObserver<T>

typealias SafeObserver<T> = FunctionObserver<T>
