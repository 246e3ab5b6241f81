package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver

/**
 * An adapter that represents data by a [DataHolder].
 *
 * This adapter can only be used for a single view type. To use this adapter with multiple item
 * view types, a [StrategyDataBinder] should be used (assigned via [dataBinder].
 *
 * Note that when a [DataHolder] is assigned to the adapter, the [dataBinder] should also be
 * updated correctly based on the possible view types for the [DataHolder].
 *
 * This container adapter can be assign a [dataBinder] instance which is responsible for creating
 * and binding view holders based on the available view types.
 */
abstract class BindingAdapter : RecyclerView.Adapter<ItemHolder>() {

    /**
     * The [DataBinder] that creates and binds view holders for the given data and view type.
     */
    var dataBinder: DataBinder = StrategyDataBinder()
        set(value) {
            // A new binder may create and bind holders differently, so the whole list is
            // refreshed.
            field = value
            notifyDataSetChanged()
        }

    /**
     * A [DataHolder] that stores items to display in this adapter.
     */
    var dataHolder: DataHolder = EmptyDataHolder
        set(value) {
            // The new holder is registered before notifying, so changes it reports from now on
            // also refresh the list.
            field = value
            value.registerObserver(holderObserver)
            notifyDataSetChanged()
        }

    private val observers = HashSet<AdapterDataObserver>()
    /**
     * Kept as a field because ObservableDataHolder holds observers only weakly, so this strong
     * reference keeps the registration alive as long as the adapter.
     */
    private val holderObserver = object : DataHolderObserver {
        override fun onChanged() {
            notifyDataSetChanged()
        }
    }

    /**
     * This block must stay below holderObserver, since property initializers and init blocks run
     * in declaration order. Stable ids are set here, before any adapter observer is registered.
     */
    init {
        setHasStableIds(true)
        dataHolder.registerObserver(holderObserver)
    }

    /**
     * Final so subclasses cannot change how the stable-id flag is applied; ids always come from
     * dataHolder.getItemId.
     */
    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Creates a view holder of the given view type through the [dataBinder].
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return dataBinder.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * Invoked when a ViewHolder created by this adapter has been recycled. It will be bound
     * with a different content eventually.
     *
     * Use this opportunity to stop ongoing operations and release resources associated with the
     * previous content that are not portable to the new content.
     *
     * @see .onViewAttachedToWindow
     * @see .onViewDetachedFromWindow
     */
    override fun onViewRecycled(holder: ItemHolder) {
        recycleHolder(holder)
    }

    /**
     * Invoked when a ViewHolder has entered the view hierarchy, whether it is already onscreen
     * or staged for appearing. Retrieve your view holder's [ItemHolder#itemView] for its
     * container view.
     *
     * @see .onViewDetachedFromWindow
     */
    override fun onViewAttachedToWindow(holder: ItemHolder) {
        attachHolder(holder)
    }

    /**
     * Invoked when a ViewHolder has exited the view hierarchy.
     *
     * @see .onViewAttachedToWindow
     */
    override fun onViewDetachedFromWindow(holder: ItemHolder) {
        detachHolder(holder)
    }

    /**
     * Binds the contents of a [ItemHolder] that has been created earlier by `this`.
     *
     * The holder first receives the view types and data of its neighbouring items, then the
     * data at the given position is bound through the [dataBinder].
     *
     * @see .createViewHolder
     */
    open fun bindHolder(holder: ItemHolder, position: Int) {
        // Neighbour context: the first item gets type -1 and null previous data, the last item
        // gets type 1 and null next data. Example with 3 items at position 2: the previous item is
        // index 1 and there is no next item.
        var previousItemType = -1
        var previousItem: Any? = null
        if (position > 0) {
            val index = position - 1
            previousItemType = getItemViewType(index)
            previousItem = dataHolder.getItem(index)
        }
        var nextItemType = 1
        var nextItem: Any? = null
        // itemCount - 1 is the last index, so with a single item neither neighbour is read.
        if (position < itemCount - 1) {
            val index = position + 1
            nextItemType = getItemViewType(index)
            nextItem = dataHolder.getItem(index)
        }
        // Neighbour info is set on the holder before bindData, so it is already there when the
        // binder runs.
        holder.bind(previousItemType, previousItem, nextItemType, nextItem)
        bindData(holder, dataHolder.getItem(position))
    }

    private fun bindData(holder: ItemHolder, data: Any) {
        dataBinder.bindData(holder, data)
    }

    /**
     * Notifies the adapter that the view holder's view has been attached to the window.
     */
    open fun attachHolder(holder: ItemHolder) {
        dataBinder.onViewAttached(holder)
    }

    /**
     * Notifies the adapter that the view holder's view has been detached from the window.
     */
    open fun detachHolder(holder: ItemHolder) {
        dataBinder.onViewDetached(holder)
    }

    /**
     * Notifies the adapter that the view holder's view has been recycled.
     */
    open fun recycleHolder(holder: ItemHolder) {
        dataBinder.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return dataHolder.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return dataHolder.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        return dataHolder.getItemId(position)
    }

    override fun registerAdapterDataObserver(observer: AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        // Tracked locally so unregisterAllObservers can remove it later.
        observers.add(observer)
    }

    override fun unregisterAdapterDataObserver(observer: AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        observers.remove(observer)
    }

    /**
     * Provides access to data provided through [DataHolder].
     *
     * @param position The 0-based index of the item to retrieve, which must be at least 0 and up
     * to [#getItemCount()] - 1
     *
     * @return The data at the given position. This data is never `null`.
     */
    /** Redraws every row. */
    fun notifyDataChanged() = notifyDataSetChanged()

    fun getItem(position: Int): Any {
        return dataHolder.getItem(position)
    }

    /**
     * Removes every observer registered through this adapter. super is called directly so the
     * local set is not modified while it is being iterated; the set is cleared afterwards.
     */
    fun unregisterAllObservers() {
        for (observer in observers) {
            super.unregisterAdapterDataObserver(observer)
        }
        observers.clear()
    }
}
