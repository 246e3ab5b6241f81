package unnamed

/** The name some callers give to [DataHolder]. */
typealias ItemDataSource = DataHolder
