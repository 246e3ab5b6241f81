/*
 * Shows leaderboard rows through data binding, giving each row its own view model and turning that
 * view model's events into navigation or follow broadcasts. onBindViewHolder fetches a view model
 * from a fragment-scoped provider keyed by position. It feeds the view model the row item, its
 * index and the item count, then hands it to the holder, which sets it on the binding. The holder
 * then listens to the view model's events, using itself as the lifecycle owner.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.ui.screens.profile.ProfileActivity

class LeaderboardAdapter(private val fragment: ContentFragment, private var items: List<Leaderboard.LeaderboardItem>) : BindingAdapter2<AbstractLeaderboardRowBinding, LeaderboardItemViewModel, LeaderboardAdapter.LeaderboardHolder>() {

    override fun getLayoutId(): Int {
        return R.layout.include_feed_leaderboard_item_view
    }

    override fun createViewHolder(binding: AbstractLeaderboardRowBinding): LeaderboardHolder {
        return LeaderboardHolder(fragment, binding)
    }

    override fun onBindViewHolder(holder: LeaderboardHolder, position: Int) {
        // Keying by the position string means the same view model instance is reused whenever that
        // position is bound again, for as long as the fragment's store lives.
        val id = position.toString()
        val provider = ViewModelProviders.of(fragment, ApiSessionViewModelFactory(holder.context))
        val vm = provider.get(id, LeaderboardItemViewModel::class.java)
        vm.bindPosition(items[position], position, getItemCount())
        holder.bind(vm)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: List<Leaderboard.LeaderboardItem>) {
        // Uses list equality, so passing an equal list skips the full refresh.
        if (this.items != items) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    class LeaderboardHolder constructor (private val fragment: ContentFragment,
                                         binding: AbstractLeaderboardRowBinding) : BaseViewHolder<AbstractLeaderboardRowBinding, LeaderboardItemViewModel>(fragment, binding) {

        override fun bindViewModel(viewModel: LeaderboardItemViewModel) {
            applyViewModel(viewModel)
        }

        override fun onViewBound() {
            val viewModel: LeaderboardItemViewModel = getViewModel()
            // Events other than OPEN_PROFILE and FOLLOW_CHANGED fall through and are ignored.
            viewModel.events.observe(this,
                    EventObserver { event: LeaderboardItemViewModel2.ItemEvent ->
                        when (event) {
                            LeaderboardItemViewModel2.ItemEvent.OPEN_PROFILE -> openProfile()
                            LeaderboardItemViewModel2.ItemEvent.FOLLOW_CHANGED -> toggleFollow()
                            else -> {
                            }
                        }
                    })
        }

        protected fun applyViewModel(viewModel: LeaderboardItemViewModel) {
            getBinding().setItem(viewModel)
        }

        /**
         * Opens the profile only when the item, user and username are all present and the fragment
         * is added; requireContext and requireActivity would throw otherwise.
         */
        private fun openProfile() {
            val item = getViewModel().selectedItem.value
            if (item != null) {
                val user = item.user
                if (user != null) {
                    val username = user.username
                    if (username != null && fragment.isAdded()) {
                        val intent = Intent(fragment.requireContext(), ProfileActivity::class.java)
                        intent.putExtra("PARAM_USERNAME", username)
                        fragment.requireActivity().startActivity(intent)
                    }
                }
            }
        }

        private fun toggleFollow() {
            val item = getViewModel().selectedItem.value
            if (item != null) {
                val user = item.user
                if (user != null && fragment.isAdded()) {
                    // Sends the user's id with the following flag as it is currently held on the
                    // item.
                    ContentBroadcasts.broadcastUserFollowChanged(fragment.requireContext(),
                            user._id, user.following)
                }
            }
        }
    }

}
