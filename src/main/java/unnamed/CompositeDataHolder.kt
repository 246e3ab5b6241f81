package unnamed

/**
 * A [DataHolder] implementation that can wrap other [DataHolder] implementations to
 * combine the data they represent.
 *
 * Positions are mapped onto the source data holders in the order in which they were added.
 */
open class CompositeDataHolder : ObservableDataHolder() {
    private val holders = ArrayList<DataHolder>()

    /**
     * Adds a new [DataHolder] to this composite implementation.
     */
    fun addHolder(holder: DataHolder) {
        holders.add(holder)
        // This composite is registered so changes in a child reach its own observers.
        holder.registerObserver(this)
        onChanged()
    }

    /**
     * Returns the [DataHolder] with given index.
     */
    fun getHolder(index: Int) = holders[index]

    /**
     * Returns the number of holders.
     */
    fun getHolderCount() = holders.size

    /**
     * Removes all data holders from this composite.
     */
    fun clearHolders() {
        holders.toTypedArray().forEach { it.unregisterObserver(this) }
        holders.clear()
        onChanged()
    }

    override val itemCount: Int
        get() {
            var count = 0
            holders
                    .toTypedArray()
                    .forEach { count += it.itemCount }
            return count
        }

    override fun getItemViewType(position: Int): Int {
        // Walks the holders in order, subtracting each holder's count. Example: with holders of 2
        // and 3 items, position 3 maps to the second holder at index 1. Empty holders are skipped.
        var p = position
        for (holder in holders) {
            if (p >= holder.itemCount) {
                p -= holder.itemCount
            } else {
                return holder.getItemViewType(p)
            }
        }
        // Reached only for positions at or beyond itemCount.
        return -1
    }

    override fun getItemId(position: Int): Long {
        var p = position
        for (holder in holders) {
            if (p >= holder.itemCount) {
                p -= holder.itemCount
            } else {
                return holder.getItemId(p)
            }
        }
        return -1
    }

    override fun getItem(position: Int): Any {
        var p = position
        for (holder in holders) {
            if (p >= holder.itemCount) {
                p -= holder.itemCount
            } else {
                return holder.getItem(p)
            }
        }
        return -1
    }
}
