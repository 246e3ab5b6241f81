/*
 * RecyclerView adapter that inflates getLayoutId() without attaching it to the parent and binds it
 * with data binding. It hands the binding to createViewHolder, and sets each recycled holder's
 * lifecycle to DESTROYED before the default recycling runs.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

abstract class BindingAdapter2<TBinding : ViewDataBinding, TViewModel : ViewModel, TViewHolder : BaseViewHolder<TBinding, TViewModel>>
    : RecyclerView.Adapter<TViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TViewHolder {
        // A null binding throws IllegalStateException instead of producing a holder.
        return DataBindingUtil.bind<TBinding>(
            LayoutInflater.from(parent.context).inflate(
                getLayoutId(), parent, false
            )
        )?.let { createViewHolder(it) } ?: throw IllegalStateException("Failed to bind view")
    }

    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(binding: TBinding): TViewHolder

    override fun onViewRecycled(holder: TViewHolder) {
        holder.markDestroyed()
        super.onViewRecycled(holder)
    }
}
