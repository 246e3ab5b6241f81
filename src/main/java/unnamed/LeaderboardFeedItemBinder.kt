/*
 * Binds a leaderboard feed card: a nested list of entries ranked in ascending order, a title, and
 * a see-all link. onAttached gives the nested list an empty LeaderboardAdapter, and each bindTo
 * then fills that adapter. See-all clicks are logged and then passed to the listener with a detail
 * title and an optional link.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.Leaderboard

class LeaderboardFeedItemBinder(
        private val listener: LeaderboardListener,
        private val fragment: ContentFragment): ContentSection<FeedItem>() {

    interface LeaderboardListener {
        fun onSeeAllClicked(title: String, href: String?)
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        // The adapter starts empty. updateLeaderboard later fills it, but only if the list's
        // adapter is still a LeaderboardAdapter.
        holder.findView<RecyclerView>(R.id.leaderboard_recycler_view).adapter = LeaderboardAdapter(fragment, emptyList())
    }

    override fun bindTo(content: FeedItem, holder: ItemHolder) {
        super.bindTo(content, holder)
        updateLeaderboard(content, holder)
        updateTitle(content, holder)
        holder.findView<View>(R.id.leaderboard_see_all)?.setOnClickListener { openSeeAll(content, it.context) }
    }

    private fun updateLeaderboard(item: FeedItem, holder: ItemHolder) {
        val leaderboard = item.`object` as? Leaderboard ?: return
        // If the object is not a Leaderboard or has no items, the adapter keeps whatever it last
        // showed.
        val unsorted = leaderboard.items ?: return
        holder.findView<RecyclerView>(R.id.leaderboard_recycler_view).adapter?.let {
            adapter -> if (adapter is LeaderboardAdapter) {
                // Sorts ascending by rank. For example, ranks 3, 1, 2 display as 1, 2, 3.
                val sortedItems = unsorted.sortedBy { item -> item.rank }
                adapter.setItems(sortedItems)
            }
        }
    }

    private fun updateTitle(item: FeedItem, holder: ItemHolder) {
        val leaderboard = item.`object` as? Leaderboard ?: return
        holder.findTextView(R.id.title).text = leaderboard.formattedTitleFeed
    }

    private fun openSeeAll(item: FeedItem, context: Context) {
        // The event is logged before the type check, so it is recorded even if the item is not a
        // leaderboard.
        MetricsHelper(context).logEvent(null, "LeaderboardSeeAll", "Home")
        val leaderboard = item.`object` as? Leaderboard ?: return
        val title = leaderboard.formattedTitleDetail
        // Uses the "self" link. If that link is missing, the listener gets a null href.
        val seeAllUrl = leaderboard.getFirstLinkOrNull("self")?.getHref()
        listener.onSeeAllClicked(title, seeAllUrl)
    }

}
