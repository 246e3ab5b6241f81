/*
 * Swaps two elements of a mutable list in place by their indices.
 */
package unnamed

fun <T> MutableList<T>.swap(listItemIndex1: Int, listItemIndex2: Int) {
    val temp = this[listItemIndex2]
    this[listItemIndex2] = this[listItemIndex1]
    this[listItemIndex1] = temp
}
