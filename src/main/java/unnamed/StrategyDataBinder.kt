package unnamed

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Represents all possible view types and the data representation for each of them. This class
 * uses a [ContentSection] registered for each view type to represent its data.
 */
open class StrategyDataBinder : DataBinder {
    /**
     * Keyed by view type. With DefaultViewFactory, the view type is also the layout resource that
     * gets inflated.
     */
    private val strategies = SparseArray<BaseItemBinder<*>>()

    /**
     * Creates views of a given view type.
     */
    var viewFactory: ViewFactory = DefaultViewFactory

    /**
     * Registers a [ContentSection] as the strategy for representing given view type.
     *
     * The ViewFactory of this and the given strategy should support the given type.
     */
    fun registerStrategy(viewType: Int, strategy: BaseItemBinder<*>) {
        strategies.put(viewType, strategy)
    }

    /**
     * Unchecked cast: a strategy registered for a type must accept whatever data items of that
     * type hold. Returns null for unregistered types.
     */
    private fun <T> getStrategy(viewType: Int): BaseItemBinder<T>? {
        return strategies.get(viewType) as BaseItemBinder<T>?
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val holder = ItemHolder(viewFactory.createView(parent, viewType))
        // Types without a strategy still get a plain inflated holder, and every later strategy
        // call is skipped for them.
        getStrategy<Any>(viewType)?.onAttached(holder)
        return holder
    }

    override fun bindData(holder: ItemHolder, data: Any) {
        getStrategy<Any>(holder.viewType)?.bindItem(data, holder)
    }

    override fun onViewAttached(holder: ItemHolder) {
        getStrategy<Any>(holder.viewType)?.onDetached(holder)
    }

    override fun onViewDetached(holder: ItemHolder) {
        getStrategy<Any>(holder.viewType)?.onRecycled(holder)
    }

    override fun onViewRecycled(holder: ItemHolder) {
        getStrategy<Any>(holder.viewType)?.unbind(holder)
    }

    /**
     * A factory that produces views of a given view type.
     */
    interface ViewFactory {
        /**
         * Creates a View of the given view type for the parent [ViewGroup].
         */
        fun createView(parent: ViewGroup, viewType: Int): View
    }

    /**
     * A typical production of ViewFactor that inflates the view from a resource.
     */
    object DefaultViewFactory : ViewFactory {
        override fun createView(parent: ViewGroup, viewType: Int): View {
            // Passing parent with attachToRoot false gives the layout its parent's LayoutParams
            // while leaving RecyclerView to attach the view.
            return LayoutInflater
                    .from(parent.context)
                    .inflate(viewType, parent, false)
        }
    }
}
