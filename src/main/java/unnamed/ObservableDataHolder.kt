package unnamed

import java.lang.ref.WeakReference

/**
 * A data holder that encapsulates an implementation for the observer pattern that allows
 * presentation objects to observe this data holder completely transparent from leaf data
 * holders.
 */
abstract class ObservableDataHolder : DataHolder, DataHolderObserver {
    /**
     * Weak references: an observer is lost once nothing else holds it, so owners must keep their
     * own strong reference.
     */
    private val observers = ArrayList<WeakReference<DataHolderObserver>>()

    override fun registerObserver(observer: DataHolderObserver) {
        observers.add(WeakReference(observer))
    }

    override fun unregisterObserver(observer: DataHolderObserver) {
        observers.removeAll { it.get() === observer }
    }

    /**
     * Wrapped holders call this too, which forwards their changes up the chain.
     */
    override fun onChanged() {
        observers.forEach { it.get()?.onChanged() }
    }
}
