package unnamed

/**
 * The item binder that sections of a list adapter extend; a [BaseItemBinder] under the name its
 * section subclasses use.
 */
abstract class ContentSection<T> @JvmOverloads constructor(isSubModule: Boolean = false) : BaseItemBinder<T>(isSubModule)
