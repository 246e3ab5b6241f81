/*
 * Holds one post-test slide and its content id, which init must set before any other member is
 * used. openPostTest logs the tap and publishes the slide's link as a single-use event for the
 * fragment to open. mediaItem exposes the slide's media only when it is an image.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.contentitemv3.MediaItem
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.api.content.contentitemv3.SlideFieldsCmePostTestLink

class CmePostTestViewModel(
    private var metricsHelper: MetricsReporter,
) : CoroutineService() {
    val events = MutableLiveData<SingleUse<String>>()

    lateinit var slide: Slide
    lateinit var contentID: String

    fun init(slide: Slide, contentID: String) {
        this.slide = slide
        this.contentID = contentID
    }

    fun openPostTest() {
        // The last argument keeps its default value
        metricsHelper.logButtonTap(
            contentID,
            "StartPostTest",
            "CmeSlides",
        )

        // Nothing is emitted if the fields are not the post-test type or the link is null. Setting
        // value must happen on the main thread.
        postTestFields?.link?.let { events.value = SingleUse(it) }
    }

    /**
     * Returns null when the slide's fields are of another type.
     */
    val postTestFields: SlideFieldsCmePostTestLink?
        get() = slide.fields as? SlideFieldsCmePostTestLink

    fun hasMediaItem(): Boolean {
        return mediaItem != null
    }

    val mediaItem: MediaItem?
        get() = postTestFields?.mediaItem?.takeIf { it.mediaType == "Image" }
}
