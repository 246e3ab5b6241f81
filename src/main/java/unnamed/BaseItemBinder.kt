package unnamed

abstract class BaseItemBinder<T>(private val isSubModule: Boolean = false) {

    companion object
    
    /**
     * Sub-modules use a separate key so they do not overwrite the value stored by a content binder
     * on the same holder.
     */
    private val defaultContentKey = "__CONTENT"
    private val defaultSubContentKey = "__SUB_CONTENT"

    protected open fun getContentKey() = defaultContentKey

    protected open fun getSubContentKey() = defaultSubContentKey

    open fun bindTo(o: T, holder: ItemHolder) {
        holder.setTag(if (isSubModule) getSubContentKey() else getContentKey(), o)
    }

    /**
     * Binds an item to the holder. Adapters and composite binders call this; it runs [bind] and
     * that runs [bindTo], so a subclass overrides any one of the three.
     */
    open fun bindItem(o: T, holder: ItemHolder) {
        bind(o, holder)
    }

    open fun bind(o: T, holder: ItemHolder) {
        bindTo(o, holder)
    }

    /**
     * Returns what bindTo stored under the same key. The cast is unchecked, so a wrong type fails
     * only where the value is used.
     */
    protected fun readValue(holder: ItemHolder) = holder.getTag(if (isSubModule) getSubContentKey() else getContentKey()) as T

    /** The item last bound to the holder, as click handlers read it. */
    fun getItem(holder: ItemHolder): T = readValue(holder)

    fun getBoundItem(holder: ItemHolder): T = readValue(holder)

    fun getBoundValue(holder: ItemHolder): T = readValue(holder)

    fun getContent(holder: ItemHolder): T = readValue(holder)

    open fun unbind(holder: ItemHolder) {
        holder.reset()
    }

    open fun onAttached(holder: ItemHolder) {
    }

    open fun onDetached(holder: ItemHolder) {
    }

    open fun onRecycled(holder: ItemHolder) {
    }
}
