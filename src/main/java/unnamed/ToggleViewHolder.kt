/*
 * Binds the toggle row's layout to its ToggleViewModel.
 */
package unnamed

class ToggleViewHolder(
    fragment: BaseFragment,
    binding: ViewTogglePrintedBinding
) : BindingViewHolder<ToggleViewModel, ViewTogglePrintedBinding>(fragment, binding) {
    override fun bindViewModel(viewModel: ToggleViewModel) {
        (binding as ViewTogglePrintedBinding).viewModel = viewModel
    }
}
