package unnamed

/** Tab model whose tabs can each be switched on or off (comment trees, profile sections). */
open class SelectionTabModel(tabCount: Int) : CommentActionHandler(tabCount)
