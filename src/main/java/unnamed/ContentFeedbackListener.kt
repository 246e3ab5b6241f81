/*
 * Reacts to feedback on a content item. An answer is logged as a metrics event tagged with this
 * listener's metricsContext. A link click opens the case feedback form in a viewer, with the
 * locale, answer, item ID and user ID filled into the link.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.CurrentUser
import java.util.HashMap
import java.util.Locale

class ContentFeedbackListener(private val metricsContext: String) : ContentFeedbackAdapter.ContentFeedbackListener {

    override fun onAnswered(holder: ItemHolder, item: ContentItem, useful: Boolean) {
        MetricsReporter(holder.context)
            .logCaseFeedback(
                item.id,
                useful,
                item.commentCount,
                item.hasAnswer,
                item.hasAuthorCommented,
                metricsContext
            )
    }

    override fun onLinkClicked(holder: ItemHolder, item: ContentItem, useful: Boolean) {
        val link = FeedbackFormLinks.caseFeedbackFormLink
        val profile = ProfileManager.getInstance()
        val currentUser = profile.user
        // Without a signed-in user there is no user ID to put in the link, so the click does
        // nothing.
        if (currentUser != CurrentUser.nullObject) {
            val data = HashMap<String, String>(2)
            // A locale such as en_US is sent as en-US.
            data["lang"] = Locale.getDefault().toString().replace("_", "-")
            data["useful"] = if (useful) "yes" else "no"
            data["contentID"] = item.id
            data["userID"] = currentUser.id
            val href = link.getHref(data)
            val uri = Uri.parse(href)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // This flag lets startActivity work when holder.context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            holder.context.startActivity(intent)
        }
    }
}
