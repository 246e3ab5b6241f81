package unnamed

import android.os.Bundle

/**
 * Base of the fragments that make up a whole screen, with its screen name and helpers.
 */
abstract class BaseScreenFragment : BaseFragment2() {

    /** The fragment's arguments; throws when it was given none. */
    fun requireArgs(): Bundle = requireArguments()
}
