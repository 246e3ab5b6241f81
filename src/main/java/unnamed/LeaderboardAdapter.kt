package unnamed

import android.content.Intent
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.ui.screens.profile.ProfileActivity

class LeaderboardAdapter(private val fragment: BaseFragment, private var items: List<Leaderboard.LeaderboardItem>) : BindingAdapter2<AbstractLeaderboardRowBinding, LeaderboardItemViewModel, LeaderboardAdapter.LeaderboardHolder>() {

    override fun getLayoutId(): Int {
        return R.layout.abstract_leaderboard_row
    }

    override fun createHolder(binding: AbstractLeaderboardRowBinding): LeaderboardHolder {
        return LeaderboardHolder(fragment, binding)
    }

    override fun bindHolder(holder: LeaderboardHolder, position: Int) {
        val id = position.toString()
        // View models are scoped to the fragment and keyed by position string, so a row position
        // gets the same instance on every rebind and bindPosition overwrites its item.
        val provider = md.a(fragment, ApiSessionViewModelFactory(holder.context))
        val vm = provider.a(id, LeaderboardItemViewModel::class.java)
        // The total count lets the view model flag the first and last rows.
        vm.bindPosition(items[position], position, getItemCount())
        holder.attachViewModel(vm)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: List<Leaderboard.LeaderboardItem>) {
        // Compared with ==, that is equals rather than identity, so an equal list does not trigger
        // a full refresh.
        if (this.items != items) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    class LeaderboardHolder constructor (private val fragment: BaseFragment,
                                         binding: AbstractLeaderboardRowBinding) : BaseViewHolder(fragment, binding) {

        override fun bindViewModel(viewModel: mb?) {
            applyViewModel(viewModel as LeaderboardItemViewModel)
        }

        override fun onViewBound() {
            val viewModel: LeaderboardItemViewModel = getViewModel() as LeaderboardItemViewModel
            viewModel.itemEvent.a(this,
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
            (getBinding() as AbstractLeaderboardRowBinding).setItem(viewModel)
        }

        private fun openProfile() {
            val item = (getViewModel() as LeaderboardItemViewModel).selectedItem.a()
            if (item != null) {
                val user = item.user
                if (user != null) {
                    val username = user.username
                    // requireContext and requireActivity throw when the fragment is not added, so
                    // events arriving after detach are dropped.
                    if (username != null && fragment.isAdded()) {
                        val intent = Intent(fragment.requireContext(), ProfileActivity::class.java)
                        intent.putExtra("PARAM_USERNAME", username)
                        fragment.requireActivity().startActivity(intent)
                    }
                }
            }
        }

        private fun toggleFollow() {
            val item = (getViewModel() as LeaderboardItemViewModel).selectedItem.a()
            if (item != null) {
                val user = item.user
                if (user != null && fragment.isAdded()) {
                    // Broadcasts the follow state as the user object currently holds it.
                    AnalyticsLogger.broadcastUserFollowChanged(fragment.requireContext(),
                            user._id, user.following)
                }
            }
        }
    }

}
