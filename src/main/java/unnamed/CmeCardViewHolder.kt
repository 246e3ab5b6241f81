/*
 * Binds a content card view to its view model and opens the card's link whenever the view model
 * emits a route string.
 */
package unnamed

import android.content.Intent
import android.net.Uri

class CmeCardViewHolder(
    private val fragment: ContentFragment,
    binding: CmeCardBinding
) : BindingViewHolder<CmeCardViewModel, CmeCardBinding>(fragment, binding) {

    override fun bindViewModel(viewModel: CmeCardViewModel) {
        getBinding().setViewModel(viewModel)
    }

    override fun onViewBound() {
        viewModel.getNavigationEvent().observe(this@CmeCardViewHolder, FunctionObserver {
            openLink(it)
        })
    }

    fun refreshCard() {
        viewModel.trackImageClick()
    }

    private fun openLink(route: String) {
        // Starting an activity from a fragment that is not attached throws, so routes that arrive
        // while detached are dropped.
        if (fragment.isAdded) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(route))
            fragment.startActivity(intent)
        }
    }
}
