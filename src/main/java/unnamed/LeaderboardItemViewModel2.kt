/*
 * Backs one row of a leaderboard list. bind loads an item and its position into observables for
 * the row's views, and the click handlers emit one-shot events and metrics. Following is toggled
 * optimistically on the bound user and reverted if the subscription request fails. On success, the
 * user's score is fetched again to refresh the displayed value. The stored position is used only
 * by the metrics calls.
 */
package unnamed

import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.api.content.User

open class LeaderboardItemViewModel2(private val apiHelper: ApiHelper, private val metricsHelper: MetricsReporter, private val profile: ProfileManager) : BaseViewModel() {
    private var positions = ObservableValue<Int>()
    var selectedItem = ObservableValue<Leaderboard.LeaderboardItem>()
        private set
    val events = ObservableValue<SingleUse<ItemEvent>>()
    val isSelf = ObservableValue<Boolean>().apply { value = false }
    val impactScore = ObservableValue<String>()
    val backgroundRes = ObservableValue<Int>()
    fun bind(item: Leaderboard.LeaderboardItem, position: Int) {
        selectedItem.value = item
        positions.value = position
        isSelf.value = profile.username == item.user.username
        impactScore.value = formatCompactCount(item.user.impactScore)
        // The user's own row wins over parity: another user at position 3 gets R.color.item_odd,
        // while the signed-in user gets R.drawable.item_self at any position.
        backgroundRes.value = if (isSelf.value == true) R.drawable.item_self else if (position % 2 == 0) R.color.item_even else R.color.item_odd
    }

    fun onProfileClicked() {
        events.value = SingleUse(ItemEvent.OPEN_PROFILE)
        metricsHelper.logButtonTap(null, "Leaderboard Card", screenName, positions.value)
    }

    fun onFollowClicked() {
        val item = selectedItem.value
        if (item != null) {
            val user = item.user
            if (user != null) {
                val currentlyFollowing = user.following
                // Flips the flag before the request so the row updates at once; currentlyFollowing
                // keeps the old value for rollback.
                val following = !user.following
                user.following = following
                // Reassigns the same item so observers of selectedItem see the changed following
                // flag.
                selectedItem.value = selectedItem.value
                apiHelper.setSubscriptions(null, listOf(user._id),
                        null, following, object : ApiCallback.Listener<Void?> {
                    override fun onSuccess(result: Void?) {
                        events.value = SingleUse(ItemEvent.FOLLOW_CHANGED)
                        loadUserScore(user.username)
                    }

                    override fun onFailure(error: Exception?) {
                        user.following = currentlyFollowing
                        selectedItem.value = selectedItem.value
                    }
                })
                // Logged as soon as the request is sent, whether or not it later succeeds.
                trackFollowEvent(following)
            }
        }
    }

    private fun trackFollowEvent(followEvent: Boolean) {
        metricsHelper.logButtonTap(null, if (followEvent) "Leaderboard Follow" else "Leaderboard Unfollow",
                screenName, positions.value)
    }

    private fun loadUserScore(username: String) {
        apiHelper.getUserByUsername(username, object : ApiCallback.Listener<User> {
            override fun onSuccess(result: User) {
                impactScore.value = formatCompactCount(result.impactScore)
            }

            override fun onFailure(error: Exception?) {
                // The current score stays on failure
            }
        })
    }

    enum class ItemEvent {
        OPEN_PROFILE, FOLLOW_CHANGED
    }

    override val screenName: String = "Leaderboard"
}
