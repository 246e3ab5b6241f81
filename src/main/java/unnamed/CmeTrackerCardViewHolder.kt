/*
 * Binds the tracker card to its view model and opens the tracker screen with an explicit intent
 * when the view model emits the start action. The observer uses the holder as its lifecycle owner.
 */
package unnamed

import android.content.Intent
import com.caltevik.android.ui.screens.cme.cmetracker.CmeTrackerActivity

class CmeTrackerCardViewHolder(
    private val fragment: ContentFragment,
    binding: CmeTrackerCardBinding
) : BindingViewHolder<CmeTrackerViewModel, CmeTrackerCardBinding>(fragment, binding) {

    override fun bindViewModel(viewModel: CmeTrackerViewModel) {
        getBinding().setViewModel(viewModel)
    }

    override fun onViewBound() {
        viewModel.getActions().observe(this@CmeTrackerCardViewHolder, FunctionObserver {
            when (it) {
                // The action enum has one value, so this is the only branch.
                CmeTrackerViewModel.CmeTrackerAction.START_CME_TRACKER -> openCmeTracker()
            }
        })
    }

    private fun openCmeTracker() {
        val intent = Intent(fragment.requireContext(), CmeTrackerActivity::class.java)
        fragment.startActivity(intent)
    }

}
