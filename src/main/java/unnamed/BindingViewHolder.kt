package unnamed

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A list row bound to its view model; its bindings live as long as the fragment.
 */
abstract class BindingViewHolder<TViewModel : ViewModel, TBinding : ViewDataBinding>(fragment: Fragment, binding: TBinding)
    : BaseViewHolder<TBinding, TViewModel>(fragment, binding) {

    protected val binding: TBinding
        @JvmName("getTypedBinding") get() = getBinding()

    protected val viewModel: TViewModel
        @JvmName("getBoundViewModel") get() = getViewModel()
}
