package unnamed

import android.os.Handler
import android.os.Looper
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData value that view models expose; data bindings can watch it as an Observable too.
 */
open class ObservableValue<T> : MutableLiveData<T>(), Observable {

    private val callbacks = PropertyChangeRegistry()

    fun get(): T? = value

    fun set(value: T?) {
        setValue(value)
    }

    /** Sets the value only when it differs from the current one. */
    fun setValueIfChanged(value: T?) {
        if (this.value != value) setValue(value)
    }

    /** Sets the value from any thread; observers hear of it, and of each value posted, on the main thread. */
    fun post(value: T?) {
        Handler(Looper.getMainLooper()).post { setValue(value) }
    }

    override fun setValue(value: T?) {
        super.setValue(value)
        callbacks.notifyCallbacks(this, 0, null)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }
}
