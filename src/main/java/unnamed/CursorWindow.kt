package unnamed

/**
 * Items past position collapse into one row of seeMoreType, which returns this window as its item.
 */
open class CursorWindow(private val seeMoreType: Int) : ObservableDataHolder() {

    private var holder: ItemDataSource = EmptyDataHolder

    private var position = 0

    private var offset = 0
    var limit: Int
        get() = position
        set(value) {
            // Setting limit notifies observers; advance() adds offset, which stays 0 until
            // setOffset is called.
            position = value
            onChanged()
        }

    fun setHolder(value: ItemDataSource) {
        holder.unregisterObserver(this)
        holder = value
        holder.registerObserver(this)
        onChanged()
    }

    fun setOffset(value: Int) {
        offset = value
    }

    fun advance() {
        limit += offset
    }

    // Shows at most `position` items, plus one placeholder row when the holder has more.
    override val itemCount get() = getHolderSize().let { if (it > position) position + 1 else it }

    /**
     * Clamped so it is never negative when position exceeds the holder size.
     */
    fun getRemaining() = Math.max(0, getHolderSize() - position)

    fun getHolderSize() = holder.itemCount

    override fun getItemViewType(i: Int) = if (i < position) holder.getItemViewType(i) else seeMoreType

    /**
     * The placeholder id comes from this window's hashCode, so it stays fixed while this window
     * lives.
     */
    override fun getItemId(i: Int): Long = if (i < position) holder.getItemId(i) else hashCode().toLong() shl 32 or hashCode().toLong()

    override fun getItem(i: Int) = if (i < position) holderItemAt(i) else this

    fun holderItemAt(i: Int) = holder.getItem(i)
}
