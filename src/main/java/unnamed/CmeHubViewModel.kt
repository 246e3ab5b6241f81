/*
 * Loads the hub's content items for the current user, then fetches each card's completion status
 * and writes it into those same items. Results reach the screen through observable values: items
 * for the list, and an empty navigation event after statuses arrive. The fragment treats that
 * event as its signal to rebind the cards.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import com.caltevik.android.api.content.CmeCompletedStatus
import com.caltevik.android.api.content.CmeHubContent
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.api.content.contentitemv3.FeedCardFieldsCmeHub

class CmeHubViewModel(
    private val apiHelper: ApiHelper,
    private val profile: ProfileManager
) : ViewModel() {
    private val items = ObservableValue<List<ContentItemV3>>()
    private val navigationEvent = ObservableValue<SingleUse<String>>()
    private val loading = ObservableValue<Boolean>()
    private val error = ObservableValue<Boolean>()

    init {
        loading.value = false
        error.value = false
    }

    fun getItems(): ObservableValue<List<ContentItemV3>> {
        return items
    }

    fun getNavigationEvent(): ObservableValue<SingleUse<String>> {
        return navigationEvent
    }

    fun getLoading(): ObservableValue<Boolean> {
        return loading
    }

    fun getError(): ObservableValue<Boolean> {
        return error
    }

    fun loadCmeHub() {
        apiHelper.getCmeHub(profile.user.id, object : ApiCallback<CmeHubContent> {
            override fun onSuccess(result: CmeHubContent) {
                loading.value = true
                error.value = false
                // Items must be set before statuses load, because loadCompletedStatuses takes its
                // ids from items.
                items.value = result.items
                // Completion statuses are loaded separately
                loadCompletedStatuses()
            }

            override fun onFailure(e: Exception) {
                Log.i("CmeHubViewModel", "CmeHubViewModel.onFailure: Failed to load CME Hub Content")
                loading.value = true
                error.value = true
                // On failure the list becomes empty rather than null, so the screen still gets a
                // value and shows no cards.
                items.value = emptyList()
            }
        })
    }

    fun loadCompletedStatuses() {
        // Before the first hub load, items is null and the call does nothing; an empty list also
        // returns early without a request.
        val cardIds = items.value?.map { it.id }
        cardIds?.let {
            if (cardIds.isEmpty()) {
                return
            }

            apiHelper.getCmeCompletedStatus(cardIds, object : ApiCallback<CmeCompletedStatus> {
                override fun onSuccess(result: CmeCompletedStatus) {
                    // Each returned id is matched to the first item with that id. Ids with no
                    // matching item, and items whose fields are not hub fields, are skipped.
                    for ((cardId, completedVal) in result.completed) {
                        items.value
                            ?.find { it.id == cardId }
                            ?.feedCard
                            ?.fields
                            ?.let { it as? FeedCardFieldsCmeHub }
                            ?.let { it.completed = completedVal }
                    }

                    // Update the view
                    navigationEvent.value = SingleUse("")
                }

                override fun onFailure(e: Exception) {
                    Log.i("CmeHubViewModel", "CmeHubViewModel.onFailure: Failed to load CME completed statuses")
                }
            })
        }
    }
}
