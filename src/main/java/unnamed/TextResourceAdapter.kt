/*
 * Binds any item as text into the view textId, using the given stringifier or, by default,
 * toString.
 */
package unnamed

open class TextResourceAdapter(private val textId: Int, private val stringifier: (Any) -> CharSequence) : ContentSection<Any>() {
    constructor(textId: Int) : this(textId, { it.toString() })

    override fun bindTo(c: Any, b: ItemHolder) {
        super.bindTo(c, b)
        val text = b.findTextView(textId)
        text.text = stringifier(c)
    }
}
