/*
 * Loads one content item by id and exposes it, with loading and failure flags, for the slides
 * screen. loading is true from the call until either callback runs. A failure keeps any previously
 * loaded content and only sets failed.
 */
package unnamed

import android.util.Log
import com.caltevik.android.api.content.contentitemv3.ContentItemV3

class CmeSlidesViewModel(
        private val apiHelper: ApiHelper
) : CoroutineService() {

    val content = ObservableValue<ContentItemV3>()
    val loading = ObservableValue<Boolean>()
    val failed = ObservableValue<Boolean>()

    init {
        // Starting both flags at false gives observers a non-null state before any load.
        loading.value = false
        failed.value = false
    }

    fun loadContent(contentID: String) {
        loading.value = true
        apiHelper.getContentItemV3(contentID, object : ApiCallback<ContentItemV3> {
            override fun onSuccess(result: ContentItemV3) {
                content.value = result
                loading.value = false
                failed.value = false
            }

            override fun onFailure(e: Exception) {
                Log.i(TAG, "Failed to load content id: $contentID")
                loading.value = false
                failed.value = true
            }
        })
    }

    companion object {
        const val TAG = "CmeSlidesActivity"
    }
}
