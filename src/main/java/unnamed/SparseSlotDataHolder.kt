package unnamed

/**
 * A [DataHolder] implementation that supports sparse data sets. The data slots backed by
 * this class will ignore any empty slots (`null`) when returning adapter elements.
 */
abstract class SparseSlotDataHolder
/**
 * Creates a data holder backed by an inner data set of the given capacity.
 */
constructor(private val capacity: Int) : ObservableDataHolder() {

    // Counts non-null slots, scanning every slot on each call.
    override val itemCount: Int
        get() {
            var count = 0
            (0 until capacity).filter { getRawItem(it) != null }
                              .forEach { count++ }
            return count
        }

    override fun getItemViewType(position: Int): Int {
        return getRawViewType(findPresentSlot(position))
    }

    override fun getItemId(position: Int): Long {
        // hashCode fills the upper 32 bits and the slot's item id the lower 32 bits.
        return hashCode().toLong() shl 32 or (getRawItemId(findPresentSlot(position)).toLong() and 0xFFFFFFFFL)
    }

    override fun getItem(position: Int): Any {
        return getRawItem(findPresentSlot(position))!!
    }

    // Maps a position to the slot of the (position + 1)-th non-null item. Example: slots [a, null,
    // b] map position 1 to slot 2. Returns -1 when position is at or beyond itemCount.
    private fun findPresentSlot(position: Int): Int {
        var nonNullCount = 0
        for (index in 0 until capacity) {
            if (getRawItem(index) != null) {
                if (nonNullCount == position) {
                    return index
                }
                nonNullCount++
            }
        }
        return -1
    }

    /**
     * The view type for the item with the given slot.
     */
    protected abstract fun getRawViewType(position: Int): Int

    /**
     * The item id for the item with the given slot.
     */
    protected abstract fun getRawItemId(position: Int): Int

    /**
     * The item for the item with the given slot.
     */
    protected abstract fun getRawItem(position: Int): Any?
}
