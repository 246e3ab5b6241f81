package unnamed

/**
 * A dialog built from its arguments; requireArguments (from Fragment) throws rather than
 * returning null when no arguments Bundle was set.
 */
open class ArgumentFragment : BaseDialogFragment()
