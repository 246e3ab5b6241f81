/*
 * The callback that receives the holder, content and index of a clicked IndexedSpan.
 */
package unnamed

interface ItemIndexClickListener {
    fun onIndexClick(holder: ItemHolder, content: Any, index: Int)
}
