package unnamed

import android.util.SparseArray

/**
 * A [DataHolder] implementation that allows configuring individual child [DataHolder]s
 * for elements of the parent [DataHolder].
 *
 * Those children are flattened into this data holder, each directly after its parent. A parent
 * without a child entry is added without children.
 */
class FlatteningDataHolder : ObservableDataHolder() {
    /**
     * The parent [DataHolder] that provides the element to flatten the list with.
     */
    var parents: DataHolder = EmptyDataHolder
        set(value) {
            field.unregisterObserver(this)
            field = value
            // Child holders are keyed by parent index, which has no meaning for the new parents,
            // so they are discarded.
            for (i in 0 until holdersByParent.size()) {
                holdersByParent.valueAt(i)?.unregisterObserver(this)
            }
            holdersByParent.clear()
            value.registerObserver(this)
            onChanged()
        }
    private val holdersByParent = SparseArray<DataHolder?>()
    private var cachedEntries: MutableList<FlatEntry>? = null

    /**
     * Sets the child [DataHolder] for the parent element at the given index.
     */
    fun setChildHolder(index: Int, dataHolder: DataHolder?) {
        holdersByParent[index]?.unregisterObserver(this)
        holdersByParent.put(index, dataHolder)
        dataHolder?.registerObserver(this)
        onChanged()
    }

    /**
     * The flattened cache is dropped before notifying, so observers that query positions see the
     * new layout. Parent and child holders call this too.
     */
    public override fun onChanged() {
        cachedEntries = null
        super.onChanged()
    }

    /**
     * Built on the first query after a change and reused until the next onChanged. Example:
     * parents [A, B] with 2 children under A give A, A0, A1, B.
     */
    private fun buildEntries(): List<FlatEntry> {
        if (cachedEntries != null) {
            return cachedEntries as MutableList<FlatEntry>
        }
        val entries: MutableList<FlatEntry> = ArrayList()
        for (i in 0 until parents.itemCount) {
            entries.add(FlatEntry(parents, i))
            // A parent with no child holder, or a null one, adds no rows.
            holdersByParent[i]?.let {
                for (j in 0 until it.itemCount) {
                    entries.add(FlatEntry(it, j))
                }
            }
        }
        cachedEntries = entries
        return entries
    }

    override val itemCount: Int
        get() = buildEntries().size

    override fun getItemViewType(position: Int): Int {
        val entry = buildEntries()[position]
        return entry.owner.getItemViewType(entry.index)
    }

    override fun getItemId(position: Int): Long {
        val entry = buildEntries()[position]
        return entry.owner.getItemId(entry.index)
    }

    override fun getItem(position: Int): Any {
        val entry = buildEntries()[position]
        return entry.owner.getItem(entry.index)
    }

    /**
     * Maps a flat position back to its holder and its index within that holder.
     */
    private class FlatEntry(val owner: DataHolder, val index: Int)
}
