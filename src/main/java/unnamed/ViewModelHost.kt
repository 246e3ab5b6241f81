package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** Gives the view models kept for a fragment, made by the given factory. */
object ViewModelHost {
    @JvmStatic
    fun of(fragment: Fragment, factory: ViewModelProvider.Factory): ViewModelProvider = ViewModelProvider(fragment, factory)
}
