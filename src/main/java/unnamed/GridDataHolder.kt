package unnamed

/**
 * A list [DataHolder] that represents data in a grid structure with a fixed row-length
 * for every row (exclusive the last row).
 *
 * All items are binded with the same item view type. Each row is represented as an array
 * holding the items of that row.
 */
class GridDataHolder(private val rowLength: Int, listItemType: Int) : ListDataHolder(listItemType) {

    /**
     * Returns the raw number of items in this list.
     */
    val itemCountRaw: Int
        get() = super.itemCount

    /**
     * Rows are rounded up. Example: 7 items with rowLength 3 give 3 rows, the last holding one
     * item.
     */
    override val itemCount: Int
        get() = Math.ceil(itemCountRaw.toDouble() / rowLength.toDouble()).toInt()

    override fun getItem(position: Int): Any {
        // Each call builds a new array of rowLength. Cells past the last raw item stay null.
        val group = arrayOfNulls<Any>(rowLength)
        for (i in 0 until rowLength) {
            if (rowLength * position + i < itemCountRaw) {
                group[i] = super.getItem(rowLength * position + i)
            }
        }
        return group
    }

    /**
     * The row position is the id, so a row keeps its id when its contents change.
     */
    override fun getItemIdAt(position: Int): Int {
        return position
    }
}
