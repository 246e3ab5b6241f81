/*
 * Looks for the id in this view's subtree, then in each parent's subtree in turn, and returns null
 * once no parent view remains.
 */
package unnamed

import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View?> View?.findAncestorViewById(viewId: Int): T? {
    if (this == null) {
        return null
    }
    val node = findViewById<View>(viewId)
    if (node != null) {
        return node as T
    }
    return (parent as? View)?.findAncestorViewById(viewId)
}
