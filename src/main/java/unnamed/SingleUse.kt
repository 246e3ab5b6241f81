/*
 * Wraps a value that can be taken once. The first consume returns the content, and every later
 * call returns null.
 */
package unnamed

open class SingleUse<out T>(private val content: T) {
    private var consumed = false

    fun consume(): T? =
        if (consumed) {
            null
        } else {
            consumed = true
            content
        }
}
