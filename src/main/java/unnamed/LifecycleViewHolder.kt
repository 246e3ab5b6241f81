/*
 * ViewHolder that is its own LifecycleOwner. markStarted and markDestroyed set the registry's
 * state, and lifecycle is read through getLifecycleRegistry so that a subclass can supply another
 * registry.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view),
    LifecycleOwner {

    open fun getLifecycleRegistry(): LifecycleRegistry = registry

    val context: Context get() = itemView.context

    override val lifecycle: Lifecycle get() {
        return getLifecycleRegistry()
    }

    private val registry = LifecycleRegistry(this)

    fun markStarted() {
        registry.currentState = Lifecycle.State.STARTED
    }

    fun markDestroyed() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
