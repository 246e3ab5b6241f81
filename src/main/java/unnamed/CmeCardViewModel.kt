/*
 * Holds one content card's fields and list index, turns a click into a route event, and reports
 * tap and image metrics. bind must run first: until then content is null, position is -1 and
 * clicks emit nothing.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.api.content.contentitemv3.FeedCardFieldsCmeHub

class CmeCardViewModel(
    private val metricsHelper: MetricsReporter
) : ViewModel() {
    private var content: ContentItemV3? = null
    private var position: Int = -1

    private val navigationEvent = ObservableValue<SingleUse<String>>()
    private val cardFields = ObservableValue<FeedCardFieldsCmeHub>()
    private val credits = ObservableValue<Float>()

    fun getNavigationEvent(): ObservableValue<SingleUse<String>> {
        return navigationEvent
    }

    fun getCardFields(): ObservableValue<FeedCardFieldsCmeHub> {
        return cardFields
    }

    fun bind(content: ContentItemV3, position: Int) {
        this.content = content
        this.position = position
        cardFields.value = (content.feedCard.fields as? FeedCardFieldsCmeHub)
        credits.value = content.cme1Credits
    }

    fun onCardClick() {
        metricsHelper.logButtonTap(content?.id, "CmeHubCard", "CmeHub", position)

        // A non-empty app link wins, then a non-empty plain link, else null. For example, an empty
        // appLink with link set uses link, and if both are empty no event fires.
        val url = if (cardFields.value?.appLink.isNullOrEmpty()) {
            if (cardFields.value?.link.isNullOrEmpty()) {
                null
            } else {
                cardFields.value?.link
            }
        } else {
            cardFields.value?.appLink
        }

        url?.let {
            navigationEvent.value = SingleUse(it)
        }
    }

    fun trackImageClick() {
        // When content is missing, the metric is reported with an empty id.
        metricsHelper.logImagePresented(content?.id ?: "", "ImageViewTypeLink", "CmeHub", 0, position)
    }
}
