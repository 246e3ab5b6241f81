/*
 * Shows leaderboard entries in a data-bound list and gives each row a LeaderboardItemViewModel2
 * held by the fragment's ViewModel store. onBindViewHolder fetches the model for the row's
 * position, binds the entry and its index into it, and hands it to the holder. The holder then
 * reacts to the model's events by opening the user's profile or broadcasting a follow change.
 * setItems replaces the list and redraws it.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.ui.screens.profile.ProfileActivity

class LeaderboardAdapter2(private val fragment: ContentFragment,
                          private var items: List<Leaderboard.LeaderboardItem>)
    : BindingAdapter2<LeaderboardItemBinding, LeaderboardItemViewModel2, LeaderboardAdapter2.LeaderboardViewHolder>() {

    override fun getLayoutId() = R.layout.include_leaderboard_item_view

    override fun createViewHolder(binding: LeaderboardItemBinding) =
            LeaderboardViewHolder(fragment, binding)

    /**
     * The model is keyed by the position as text, so row 3 uses "3". One position thus reuses one
     * model across rebinds while the fragment's store lives, and a different item at that position
     * is bound into the same model.
     */
    override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
        val key = position.toString()
        val factory = ApiSessionViewModelFactory(holder.context)
        val vm = ViewModelProviders.of(fragment, factory).get(key, LeaderboardItemViewModel2::class.java)
        vm.bind(items[position], position)
        holder.bind(vm)
    }

    override fun getItemCount() = items.size

    fun setItems(items: List<Leaderboard.LeaderboardItem>) {
        // List equality compares elements, so an equal new list skips the full redraw.
        if (this.items == items) return
        this.items = items
        notifyDataSetChanged()
    }

    class LeaderboardViewHolder(private val fragment: ContentFragment,
                                binding: LeaderboardItemBinding)
        : BindingViewHolder<LeaderboardItemViewModel2, LeaderboardItemBinding>(fragment, binding) {

        /**
         * Events are observed with the holder as lifecycle owner; events other than the two
         * handled here are ignored.
         */
        override fun onViewBound() {
            viewModel.events.observe(this, SafeObserver<LeaderboardItemViewModel2.ItemEvent> {
                when (it) {
                    LeaderboardItemViewModel2.ItemEvent.OPEN_PROFILE -> openProfileScreen()
                    LeaderboardItemViewModel2.ItemEvent.FOLLOW_CHANGED -> toggleFollowAction()
                    else -> {
                    }
                }
            })
        }

        override fun bindViewModel(viewModel: LeaderboardItemViewModel2) {
            binding.viewModel = viewModel
        }

        /**
         * Both actions need a user and an attached fragment, because requireContext and
         * requireActivity throw when the fragment is not attached.
         */
        private fun openProfileScreen() {
            val leaderboardItem = viewModel.selectedItem.value
            val username = leaderboardItem?.user?.username
            if (username != null && fragment.isAdded) {
                val intent = Intent(fragment.requireContext(), ProfileActivity::class.java)
                intent.putExtra("PARAM_USERNAME", username)
                fragment.requireActivity().startActivity(intent)
            }
        }

        private fun toggleFollowAction() {
            val userBrief = viewModel.selectedItem.value?.user
            if (userBrief != null && fragment.isAdded) {
                // Sends the user's id and the following flag as currently held by the selected
                // item.
                ContentBroadcasts.broadcastUserFollowChanged(fragment.requireContext(), userBrief._id, userBrief.following)
            }
        }
    }
}
