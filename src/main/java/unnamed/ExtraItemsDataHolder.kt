/*
 * Wraps another data holder and can show one extra item before its items and one after. Each
 * setter, including the swap of the wrapped holder, calls onChanged so registered observers hear
 * of the change. Every position lookup calls hasLeading and hasTrailing again, so the extra items
 * appear or vanish as the wrapped count and the enabled, always-shown and data flags change.
 */
package unnamed

/**
 * A [DataHolder] implementation that can wrap another [DataHolder] to optionally
 * append an item at the end and/or the beginning.
 */
open class ExtraItemsDataHolder : ObservableDataHolder() {

    /**
     * The wrapped [DataHolder].
     */
    var dataHolder: DataHolder = EmptyDataHolder
        set(value) {
            // Unregister from the old holder before the swap so its later changes are no longer
            // forwarded here.
            field.unregisterObserver(this)
            field = value
            value.registerObserver(this)
            onChanged()
        }

    private var leadingData: Any? = null
    private var leadingType: Int = 0
    private var leadingId: Long = 0
    private var trailingData: Any? = null
    private var trailingType: Int = 0
    private var trailingId: Long = 0
    private var leadingAlwaysShown: Boolean = false
    private var trailingAlwaysShown: Boolean = false
    private var leadingEnabled = true
    private var trailingEnabled = true

    /**
     * Yields null when the wrapped holder is not a ListDataHolder.
     */
    fun getListDataHolder() = dataHolder as? ListDataHolder

    fun getLeadingData() = leadingData

    fun getTrailingData() = trailingData

    fun setLeading(data: Any?, type: Int, leadingItemId: Int) {
        leadingData = data
        leadingType = type
        leadingId = leadingItemId.toLong()
        onChanged()
    }

    fun setLeadingEnabled(enabled: Boolean) {
        leadingEnabled = enabled
        onChanged()
    }

    fun setLeadingAlwaysShown(alwaysShown: Boolean) {
        leadingAlwaysShown = alwaysShown
        onChanged()
    }

    /**
     * An empty wrapped holder hides the leading item unless it is set always shown; null data or
     * disabling hides it in every case.
     */
    fun hasLeading(): Boolean {
        return (dataHolder.itemCount > 0 || leadingAlwaysShown)
                && leadingData != null
                && leadingEnabled
    }

    fun setTrailing(data: Any?, type: Int, trailingItemId: Int) {
        trailingData = data
        trailingType = type
        trailingId = trailingItemId.toLong()
        onChanged()
    }

    fun setTrailingEnabled(enabled: Boolean) {
        trailingEnabled = enabled
        onChanged()
    }

    fun hasTrailing(): Boolean {
        return (dataHolder.itemCount > 0 || trailingAlwaysShown)
                && trailingData != null
                && trailingEnabled
    }

    /**
     * With a leading item, three wrapped items and a trailing item the count is 1 + 3 + 1 = 5.
     */
    override val itemCount: Int
        get() = (if (hasLeading()) 1 else 0) + dataHolder.itemCount + if (hasTrailing()) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return if (hasLeading() && position == 0) {
            leadingType
        } else if (hasTrailing() && position == itemCount - 1) {
            trailingType
        } else {
            // With a leading item, position 2 maps to wrapped index 1.
            dataHolder.getItemViewType(position - if (hasLeading()) 1 else 0)
        }
    }

    override fun getItemId(position: Int): Long {
        return if (hasLeading() && position == 0) {
            // The high 32 bits hold this holder's hash code and the low bits hold the leading id.
            hashCode().toLong() shl 32 or leadingId
        } else if (hasTrailing() && position == itemCount - 1) {
            hashCode().toLong() shl 32 or trailingId
        } else {
            dataHolder.getItemId(position - if (hasLeading()) 1 else 0)
        }
    }

    override fun getItem(position: Int): Any {
        return if (hasLeading() && position == 0) {
            // The non-null assertion holds because hasLeading already required non-null leading
            // data.
            leadingData!!
        } else if (hasTrailing() && position == itemCount - 1) {
            trailingData!!
        } else {
            dataHolder.getItem(position - if (hasLeading()) 1 else 0)
        }
    }
}
