package unnamed

import java.util.Collections

/**
 * A [DataHolder] implementation that represents data in a list structure.
 *
 * A [DataBinder] that can represent items with [.getItemType] can be used to
 * bind object to view holders.
 */
abstract class ListDataHolder(private val itemType: Int) : ObservableDataHolder() {
    private val items = ArrayList<Any>()

    /**
     * Returns the item view type of the corresponding [DataBinder] for items in
     * this data holder.
     */
    fun getItemType(): Int = itemType

    /**
     * Sets the given items as the list item.
     *
     * @param list the items that replace the current items.
     */
    fun setItems(list: List<Any>) {
        // clear does not notify, so observers get a single onChanged from addItems.
        items.clear()
        addItems(list)
    }

    /**
     * Adds the given items to the set of items.
     */
    fun addItems(list: List<Any>) {
        items.addAll(list)
        onChanged()
    }

    /**
     * index must be an existing position; this replaces the item and does not insert.
     */
    fun setItem(index: Int, data: Any) {
        items[index] = data
        onChanged()
    }

    /**
     * Removes the item at given index.
     */
    fun removeItem(index: Int) {
        items.removeAt(index)
        onChanged()
    }

    /**
     * Clears all items of this list.
     */
    fun clearItems() {
        items.clear()
        onChanged()
    }

    /**
     * Return an unmodifiable view of the data set.
     */
    fun getItems(): List<*> = Collections.unmodifiableList(items)

    /**
     * Sorts the items using [compareItems].
     */
    fun sortItems() {
        // Collections.sort is stable. With the default compareItems all items compare equal, so
        // the order stays unchanged.
        Collections.sort(items, object : Comparator<Any> {
            override fun compare(o1: Any, o2: Any): Int {
                return compareItems(o1, o2)
            }
        })
        onChanged()
    }

    /**
     * Compares two items of dataset to sort them in ascending order.
     * A negative integer, when `lhs` is less than `rhs`.
     * Zero if `rhs == lhs`. Otherwise return a positive integer.
     */
    protected open fun compareItems(lhs: Any, rhs: Any): Int {
        return 0
    }

    /**
     * Returns the unique id for the item with the given position.
     */
    protected abstract fun getItemIdAt(position: Int): Int

    override val itemCount: Int
        get() = items.size

    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun getItemId(position: Int): Long {
        // hashCode fills the upper 32 bits and the per-item id the lower 32 bits, keeping ids
        // apart from those of lists with a different hashCode.
        return hashCode().toLong() shl 32 or (getItemIdAt(position).toLong() and 0xFFFFFFFFL)
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }
}
