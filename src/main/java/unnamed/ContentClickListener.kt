package unnamed

/** Card binders take the item listener under this name. */
typealias ContentClickListener = ContentItemListener
