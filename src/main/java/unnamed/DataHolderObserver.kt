package unnamed

/** Hears that a data holder's items changed. */
interface DataHolderObserver {
    fun onChanged()
}
