package unnamed

import android.os.Bundle

open class ArgumentFragment : BaseDialogFragment() {
    /**
     * Throws rather than returning null when no arguments Bundle was set.
     */
    fun requireArguments(): Bundle {
        return arguments ?: throw IllegalStateException("Fragment" + this + " does not contain arguments")
    }
}
