package unnamed

/**
 * A [DataHolder] implementation that can wrap another [DataHolder] to display a header at
 * the beginning of the list, optionally followed by the wrapped items.
 */
open class HeaderDataHolder(
        val header: Any,
        private val headerType: Int,
        private val headerId: Int
) : ObservableDataHolder() {

    /**
     * The wrapped [DataHolder].
     */
    var dataHolder: DataHolder = EmptyDataHolder
        set(value) {
            field.unregisterObserver(this)
            field = value
            value.registerObserver(this)
            onChanged()
        }

    /**
     * Whether the items of the wrapped [dataHolder] are shown below the header.
     */
    var isHeaderVisible = false
        set(hasData) {
            // Only controls whether the wrapped items are counted; the header stays at position 0
            // either way.
            field = hasData
            onChanged()
        }

    override val itemCount: Int
        get() {
            // The header always counts; wrapped items count only while isHeaderVisible is true.
            // Example: with 4 wrapped items, true gives 5 and false gives 1.
            var count = (if (isHeaderVisible) dataHolder.itemCount else 0)
            count++
            return count
        }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Any position past 0 maps to the wrapped holder at one lower.
            0 -> headerType
            else -> dataHolder.getItemViewType(position - 1)
        }
    }

    override fun getItemId(position: Int): Long {
        return when (position) {
            0 -> hashCode().toLong() shl 32 or (headerId.toLong() and 0xFFFFFFFFL)
            else -> dataHolder.getItemId(position - 1)
        }
    }

    override fun getItem(position: Int): Any {
        return if (position == 0) header else dataHolder.getItem(position - 1)
    }
}
