/*
 * Selection model that stores selected items by item id rather than by position. Every change
 * notifies the data holder, when it is a DataHolderObserver, and then the change listener.
 */
package unnamed

open class SelectionTracker(private val dataHolder: ItemDataSource) : SelectionDataBinder.SelectionModel {

    private var listener: ((SelectionTracker) -> Unit)? = null

    fun setOnChangeListener(listener: ((SelectionTracker) -> Unit)?) {
        this.listener = listener
    }

    val selectedIds: MutableSet<Long> = mutableSetOf()

    /**
     * An item that isSelectable rejects reports as unselected even when its id is in the set.
     */
    final override fun isSelected(holder: ItemHolder) = isSelectable(holder) && selectedIds.contains(holder.itemId)

    final override fun setSelected(holder: ItemHolder, selected: Boolean) {
        if (selected) {
            selectedIds.add(holder.itemId)
        } else {
            selectedIds.remove(holder.itemId)
        }

        (dataHolder as? DataHolderObserver)?.onChanged()
        listener?.invoke(this)
    }

    fun isAllSelected(): Boolean {
        // Returns true for an empty holder. Ids in the set that are no longer in the holder do not
        // affect the result.
        return (0 until dataHolder.itemCount).all { selectedIds.contains(dataHolder.getItemId(it)) }
    }

    fun selectAll(selected: Boolean) {
        // Collects only the ids currently in the holder, so deselecting all leaves any other ids
        // in the set.
        val itemIds = (0 until dataHolder.itemCount).map { dataHolder.getItemId(it) }
        setIdsSelected(itemIds, selected)
    }

    fun setIdsSelected(ids: List<Long>, selected: Boolean) {
        if (selected) {
            selectedIds.addAll(ids)
        } else {
            selectedIds.removeAll(ids)
        }
        (dataHolder as? DataHolderObserver)?.onChanged()
        listener?.invoke(this)
    }

    override fun isSelectable(holder: ItemHolder) = true
}
