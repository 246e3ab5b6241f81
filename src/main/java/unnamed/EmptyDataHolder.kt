package unnamed

/**
 * A [DataHolder] implementation to represent empty data set. This data holder will always
 * return an item count of `0`.
 */
object EmptyDataHolder : DataHolder {
    /**
     * This holder never changes, so there is nothing to notify.
     */
    override fun registerObserver(observer: DataHolderObserver) {}

    override val itemCount: Int
        get() = 0

    override fun getItemViewType(position: Int): Int {
        return -1
    }

    /**
     * With itemCount 0 there is no valid position, so any lookup throws.
     */
    override fun getItemId(position: Int): Long {
        throw UnsupportedOperationException()
    }

    override fun getItem(position: Int): Any {
        throw UnsupportedOperationException()
    }
}
