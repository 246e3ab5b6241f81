package unnamed

import android.view.ViewGroup

/**
 * Manages how to represent data in [ItemHolder]s by creating and binding view holders.
 */
interface DataBinder {

    /**
     * Creates a [ItemHolder] for a view corresponding to a given `viewType`.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapterposition.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     *
     * @see bindData
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): ItemHolder

    /**
     * Binds the corresponding views of a [ItemHolder] to a data item.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set. The holder is of a type produced by the
     * data binder.
     * @param data The data item from which to bind data for the [ItemHolder].
     *
     * @see createViewHolder
     */
    fun bindData(holder: ItemHolder, data: Any)

    /**
     * Called when the view of a [ItemHolder] is attached to a window.
     *
     * @see onViewDetached
     */
    fun onViewAttached(holder: ItemHolder)

    /**
     * Called when the view of a [ItemHolder] is detached from a window.
     *
     * @see onViewAttached
     */
    fun onViewDetached(holder: ItemHolder)

    /**
     * Called when a [ItemHolder] is recycled.
     */
    fun onViewRecycled(holder: ItemHolder)

}
