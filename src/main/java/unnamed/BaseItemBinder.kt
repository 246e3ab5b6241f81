package unnamed

abstract class BaseItemBinder<T>(private val isSubModule: Boolean = false) {

    companion object
    
    /**
     * Sub-modules use a separate key so they do not overwrite the value stored by a content binder
     * on the same holder.
     */
    private val contentKey = "__CONTENT"
    private val subContentKey = "__SUB_CONTENT"

    protected open fun getContentKey() = contentKey

    protected open fun getSubContentKey() = subContentKey

    open fun bindTo(o: T, holder: ItemViewHolder) {
        holder.setTag(if (isSubModule) getSubContentKey() else getContentKey(), o)
    }

    /**
     * Returns what bindTo stored under the same key. The cast is unchecked, so a wrong type fails
     * only where the value is used.
     */
    protected fun readValue(holder: ItemViewHolder) = holder.getTag(if (isSubModule) getSubContentKey() else getContentKey()) as T

    open fun unbind(holder: ItemViewHolder) {
        holder.reset()
    }

    open fun onAttached(holder: ItemViewHolder) {
    }

    open fun onDetached(holder: ItemViewHolder) {
    }

    open fun onRecycled(holder: ItemViewHolder) {
    }
}
