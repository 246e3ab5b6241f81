/*
 * View model for the front-matter screen, whose content is set by the fragment before use. The
 * first bundle supplies both the front-matter fields, taken from its first slide, and the ids for
 * the slide-view metric. The second bundle is the one the fragment opens in the pager. onBack and
 * onStartActivity publish single-use events that the fragment maps to finishing or navigating.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.contentitemv3.Bundle
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.api.content.contentitemv3.MediaItem
import com.caltevik.android.api.content.contentitemv3.SlideFieldsCmeFrontMatter

class CmeSlidesViewModel2(
    private val metricsHelper: MetricsReporter,
) : CoroutineService() {

    enum class CmeSlidesEvent {
        BACK,
        START_ACTIVITY
    }

    lateinit var content: ContentItemV3

    /**
     * getOrNull returns null instead of throwing when the bundles list is too short.
     */
    val primaryBundle: Bundle?
        get() = content.bundles.getOrNull(0)

    val secondaryBundle: Bundle?
        get() = content.bundles.getOrNull(1)

    val frontMatterFields: SlideFieldsCmeFrontMatter?
        get() = primaryBundle?.slides?.getOrNull(0)?.fields as? SlideFieldsCmeFrontMatter

    val events = MutableLiveData<SingleUse<CmeSlidesEvent>>()

    fun onBack() {
        events.value = SingleUse(CmeSlidesEvent.BACK)
    }

    fun onStartActivity() {
        // The content id and the last argument keep their default values
        metricsHelper.logButtonTap(
            action = "StartActivity",
            screen = "CmeSlides",
        )

        events.value = SingleUse(CmeSlidesEvent.START_ACTIVITY)
    }

    /**
     * Logs the first slide of the primary bundle at position 0. Missing bundle or slide values
     * become empty strings, so the log is always sent.
     */
    override fun onStart() {
        val slide = primaryBundle?.slides?.getOrNull(0)
        metricsHelper.logSlideViewed(
            "CmeSlides",
            content.id,
            primaryBundle?.id ?: "",
            slide?.id ?: "",
            0,
            slide?.type ?: ""
        )
    }

    fun hasMediaItem(): Boolean {
        return mediaItem != null
    }

    val mediaItem: MediaItem?
        get() = frontMatterFields?.mediaItem?.takeIf { it.mediaType == "Image" }

}
