package unnamed

import android.util.SparseArray

/**
 * A [DataHolder] implementation that represents a set of [DataHolder]s through a
 * [TabModel].
 *
 * The data holder will report an empty data set when positioned at a tab that has no
 * [DataHolder] assigned through [.putHolder].
 */
open class TabDataHolder(private val tabModel: TabModel) : ObservableDataHolder() {
    private val holders = SparseArray<DataHolder>()

    init {
        // A tab switch replaces the whole data set, so it is reported as a full change.
        tabModel.setOnTabChanged { onChanged() }
    }

    /**
     * Adds a data holder as the content of the tab at the given index.
     *
     * @param index The index of the tab that the given data holder is represents. This index
     * must be a valid index of a tab in the `tabModel`.
     */
    fun putHolder(index: Int, holder: DataHolder) {
        // Only indices from 0 to tabCount - 1 are accepted.
        if (index < 0 || tabModel.getTabCount() <= index) {
            throw IndexOutOfBoundsException("Cannot add a holder at index out of valid range 0-" + (tabModel.getTabCount() - 1))
        }
        holders[index]?.unregisterObserver(this)
        holders.put(index, holder)
        holder.registerObserver(this)
        onChanged()
    }

    /**
     * Selects a tab with the given index.
     */
    fun selectTab(position: Int) {
        tabModel.setCurrentTab(position)
    }

    override val itemCount: Int
        get() {
            val currentTab = tabModel.getCurrentTab()
            // An out-of-range current tab shows nothing, as does a tab with no holder.
            if (currentTab >= tabModel.getTabCount()) {
                return 0
            }
            return holders[currentTab]?.itemCount ?: 0
        }

    override fun getItemViewType(position: Int): Int {
        // Valid only for positions below itemCount. A nonzero itemCount means the current tab has
        // a holder, so the !! holds.
        return holders[tabModel.getCurrentTab()]!!.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        return holders[tabModel.getCurrentTab()]!!.getItemId(position)
    }

    override fun getItem(position: Int): Any {
        return holders[tabModel.getCurrentTab()]!!.getItem(position)
    }
}
