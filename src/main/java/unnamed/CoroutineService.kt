/*
 * Gives ViewModel subclasses a coroutine scope on the main dispatcher whose single shared job is
 * cancelled once the ViewModel is cleared.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineService : ViewModel(), CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine started in this scope.
        job.cancel()
    }

    open fun onStart() {}
    open fun onStop() {}

}
