/*
 * Implements the card listener interfaces a feed adapter takes, so one object can be passed for
 * several of them, as FeedPresenter does. It also builds the comment and image click handlers from
 * the same context, detail intent builder and metrics reporter, and exposes the screen width.
 * Collection, leaderboard and action-link taps start activities through the held context. Dismiss
 * and e-mail actions call the ApiHelper singleton and ignore the outcome.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.caltevik.android.api.content.Collection
import com.caltevik.android.api.content.DynamicCardItem
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity
import com.caltevik.android.ui.screens.leaderboard.LeaderboardActivity

/**
 * The actions of a feed's cards other than cases (grouped comments and images, dynamic, e-mail,
 * collection and leaderboard cards) for a list that is not a BaseSearchFragment.
 */
class FeedRepository(val context: Context, detailHelper: DetailIntentBuilder, val metricsHelper: MetricsReporter) :
        DynamicCardDelegate.DynamicCardListener, EmailVerificationBinder.EmailVerificationListener,
        CollectionFeedDelegate.CollectionClickListener, LeaderboardFeedItemBinder.LeaderboardListener {

    val commentListener = ThumbnailDelegate(context, detailHelper, metricsHelper)
    val imageListener = ContentClickRouter(context, detailHelper, metricsHelper)
    /**
     * Read from the context's display metrics on each access rather than stored.
     */
    val screenWidth: Int get() = context.resources.displayMetrics.widthPixels

    override fun onActionClicked(holder: ItemHolder, card: DynamicCardItem, url: String) {
        // Opens the card's actionUrl with whichever app handles ACTION_VIEW.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(card.actionUrl)))
    }

    override fun onDismissClicked(holder: ItemHolder, item: FeedItem) {
        // NoOpCallback drops both success and failure, so the row gets no feedback here.
        ApiHelper.getInstance().markFeedItemRead(item, ApiCallback.NoOpCallback)
    }

    override fun onEditModeChanged(isEditing: Boolean) {}

    override fun onConfirmEmail(email: String) {
        ApiHelper.getInstance().resendEmailConfirmation(email, ApiCallback.NoOpCallback)
    }

    /**
     * Saving an address sends the same confirmation request as confirming it.
     */
    override fun onSaveEmail(email: String) = onConfirmEmail(email)

    override fun onCollectionClicked(collection: Collection) {
        context.startActivity(Intent(context, CollectionLandingActivity::class.java)
                .putExtra("PARAM_COLLECTION_ID", collection.id).putExtra("PARAM_CONTEXT", "Triage"))
    }

    override fun onSeeAllClicked(title: String, href: String?) {
        // href may be null, in which case the extra is put as null.
        context.startActivity(Intent(context, LeaderboardActivity::class.java)
                .putExtra("leaderboardTitle", title).putExtra("leaderboardUrl", href))
    }
}
