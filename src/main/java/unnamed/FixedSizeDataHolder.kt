package unnamed

/**
 * A [DataHolder] implementation that reserves a given size for items that will be added
 * to this data holder. Items can be assigned tu predefined positions; reserved positions
 * that do not hold an item are not included in [itemCount].
 */
class FixedSizeDataHolder(size: Int) : SparseSlotDataHolder(size) {

    /**
     * Parallel arrays indexed by slot. A slot with null data is left out of the positions.
     */
    private val items = arrayOfNulls<Any>(size)
    private val viewTypes = IntArray(size)
    private val itemIds = IntArray(size)

    /**
     * Puts the given data item to the given slot with its corresponding item view type and
     * item id.
     */
    fun putItem(slot: Int, data: Any?, viewType: Int, itemId: Int) {
        // Passing null empties the slot, which moves every later position down by one. slot must
        // be within 0 until size.
        items[slot] = data
        viewTypes[slot] = viewType
        itemIds[slot] = itemId
        onChanged()
    }

    override fun getRawViewType(slot: Int): Int = viewTypes[slot]

    override fun getRawItemId(slot: Int): Int = itemIds[slot]

    override fun getRawItem(slot: Int): Any? = items[slot]
}
