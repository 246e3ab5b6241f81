package unnamed

import androidx.lifecycle.ViewModel

/** A view model that reports metrics under its screen's name. */
abstract class BaseViewModel : ViewModel() {
    open val screenName: String = "Undefined"
}
