package unnamed

/**
 * A container of data to be displayed by an adapter.
 */
interface DataHolder {
    /**
     * Registers a dataHolder observer for this data holder.
     *
     * An implementation should ensure `observer` reference does not remain in memory beyond
     * the data holder's lifetime.
     */
    fun registerObserver(observer: DataHolderObserver)

    /**
     * Stops sending changes to an observer registered before; holders that send none need not.
     */
    fun unregisterObserver(observer: DataHolderObserver) {}

    /**
     * Returns the total number of items in the data set held by this data holder.
     *
     * @return The total number of items in the data set.
     */
    val itemCount: Int

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at position
     */
    fun getItemViewType(position: Int): Int

    /**
     * Returns the id that represents the item at the given position.
     */
    fun getItemId(position: Int): Long

    /**
     * Positions are within a contiguous, zero based index range. Implementers should report
     * objects associated with these positions. An adapter is responsible to represent these
     * objects in the associated `ItemHolder`s.
     */
    fun getItem(position: Int): Any
}
