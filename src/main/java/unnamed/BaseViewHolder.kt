/*
 * Holder that keeps its data binding and its view model. bind stores the model, lets the subclass
 * wire it into the binding, gives the binding the owner's lifecycle, moves the holder's own
 * lifecycle to STARTED and then calls onViewBound.
 */
package unnamed

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

abstract class BaseViewHolder<TBinding : ViewDataBinding, TViewModel : ViewModel>(
        private val lifecycleOwner: LifecycleOwner,
        private val binding: TBinding)
    : LifecycleViewHolder(binding.root) {

    protected fun getBinding() = binding

    private lateinit var viewModel: TViewModel

    fun bind(viewModel: TViewModel) {
        this.viewModel = viewModel
        bindViewModel(viewModel)
        binding.lifecycleOwner = lifecycleOwner
        markStarted()
        onViewBound()
    }

    /**
     * Throws UninitializedPropertyAccessException if called before bind.
     */
    fun getViewModel() = viewModel

    protected abstract fun bindViewModel(viewModel: TViewModel)

    protected open fun onViewBound() {
    }
}
