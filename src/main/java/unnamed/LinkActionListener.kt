/*
 * Callbacks for content, text and link clicks and for link long-clicks, added on top of the
 * category item click listener.
 */
package unnamed

interface LinkActionListener : CategoryClickItem.OnItemClickListener<Any> {
    fun onContentClick(holder: ItemHolder, content: Any)
    fun onTextClick(holder: ItemHolder, content: Any, text: String)
    fun onLinkClick(holder: ItemHolder, content: Any, link: String)
    fun onLinkLongClick(holder: ItemHolder, content: Any, link: String)
}
