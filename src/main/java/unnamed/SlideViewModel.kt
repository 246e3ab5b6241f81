/*
 * Adapts a Slide with basic fields for data binding: it exposes the first media item, the layout
 * that shows it, the external-link values and the video and button metrics. The fragment must call
 * initialize before anything that reads slide, because slide is lateinit and throws until it is
 * set.
 */
package unnamed

import androidx.annotation.LayoutRes

import com.caltevik.android.R
import com.caltevik.android.api.content.contentitemv3.MediaItem
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.api.content.contentitemv3.SlideFieldsBasic

class SlideViewModel(
    private val metricsHelper: MetricsReporter
) : BaseSlideViewModel(metricsHelper) {

    lateinit var slide: Slide
    private var contentId: String? = null
    private var homeButtonText: String = ""

    /**
     * Initialize the slide
     * @param slide The slide to be displayed
     * @param contentId The contentId of the slides
     */
    fun initialize(slide: Slide, contentId: String?) {
        this.slide = slide
        this.contentId = contentId
    }

    fun setButtonText(text: String) {
        homeButtonText = text
    }

    /**
     * Returns null when the slide's fields are some other type, and every getter built on it then
     * falls back to null or empty.
     */
    fun getBasicFields() = slide.fields as? SlideFieldsBasic

    override fun getMediaItem(): MediaItem? {
        return getBasicFields()?.media?.firstOrNull()
    }

    override fun hasMediaItem(): Boolean {
        return (getMediaItem() != null)
    }

    @LayoutRes
    fun getMediaLayoutId(): Int {
        // Only "VimeoVideo" gets the Vimeo layout; any other type, or no media item at all, gets
        // the YouTube layout.
        return when (getMediaItem()?.mediaType) {
            "VimeoVideo" -> R.layout.fragment_slide_vimeo_media
            else -> R.layout.fragment_slide_youtube_video_media
        }
    }

    override fun hasExternalLinkDisplay(): Boolean = (getExternalLinkDisplay()?.isNotEmpty() == true)
    override fun getExternalLinkDisplay(): String = getBasicFields()?.externalLinkDisplay ?: ""
    override fun hasExternalLinkUrl(): Boolean = (getExternalLinkUrl().isNotEmpty())
    /**
     * The URL reported here is the home button text, so hasExternalLinkUrl is true only after
     * setButtonText has set non-empty text.
     */
    override fun getExternalLinkUrl(): String = homeButtonText

    /**
     * Reports how far the slide's video has been played
     */
    fun trackVideoView() {
        // Logs nothing for slides without a video URL; the embed URL is sent as an empty string
        // when absent.
        getMediaItem()?.videoUrl?.also {
            val playbackPosition = VideoPlayerHolder.getOrCreate(it).getPosition()
            metricsHelper.logVideoPlayed(slide.id, contentId, null, getMediaItem()?.videoEmbedUrl ?: "", playbackPosition, "CmeSlides")
        }
    }

    override fun onCtaClicked() {
        // Base handling runs first, then the tap is logged against this slide's id.
        super.onCtaClicked()
        metricsHelper.logSlideButtonTap(slide.id, "sponsoredLink", "CmeSlides")
    }
}
