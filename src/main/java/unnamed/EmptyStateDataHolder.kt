package unnamed

/**
 * A decorator for a [DataHolder] to display a message when the decorated data
 * holder is empty.
 *
 * When the [DataHolder.itemCount] of the decorated [dataHolder] is zero it will display the
 * empty state item. Otherwise it will forward all calls directly to the decorated holder.
 */
class EmptyStateDataHolder(
        private val emptyState: Any,
        private val emptyStateType: Int,
        private val emptyStateId: Int
) : ObservableDataHolder() {

    /**
     * A decorated [DataHolder] implementation.
     */
    var dataHolder: DataHolder = EmptyDataHolder
        set(value) {
            field.unregisterObserver(this)
            field = value
            // Registering this forwards changes of the decorated holder to observers of this one.
            value.registerObserver(this)
            onChanged()
        }

    private val isEmpty: Boolean
        get() = dataHolder.itemCount == 0

    /**
     * Never zero: an empty decorated holder yields exactly one item, the empty state at position
     * 0.
     */
    override val itemCount: Int
        get() = if (isEmpty) 1 else dataHolder.itemCount

    override fun getItemViewType(position: Int): Int {
        return if (isEmpty) emptyStateType else dataHolder.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        // hashCode fills the upper 32 bits and emptyStateId the lower 32 bits.
        return if (isEmpty) hashCode().toLong() shl 32 or emptyStateId.toLong() else dataHolder.getItemId(position)
    }

    override fun getItem(position: Int): Any {
        return if (isEmpty) emptyState else dataHolder.getItem(position)
    }
}
