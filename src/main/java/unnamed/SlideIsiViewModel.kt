/*
 * Exposes a slide's ISI links to a view as observable values and turns taps into single-use click
 * events. setSlide must come first: it records the content and slide ids that the banner-tap
 * metric uses, and it decides whether the banner and the button are visible. onStart emits a
 * one-time banner event, and a preference flag stops it from firing on any later start.
 */
package unnamed

import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.api.content.contentitemv3.SlideFieldsBasic
import com.caltevik.android.api.content.contentitemv3.SlideFieldsQuestion

class SlideIsiViewModel(private val prefsHelper: PrefsHelper, private val metricsHelper: MetricsReporter) : CoroutineService() {

    enum class IsiAction {
        ISI_BANNER, ISI_BUTTON
    }

    private val bannerEvent = ObservableValue<SingleUse<String>>()
    fun getBannerEvent(): ObservableValue<SingleUse<String>> = bannerEvent

    private val bannerVisible = ObservableValue<Boolean>()
    fun getBannerVisible(): ObservableValue<Boolean> = bannerVisible

    private val buttonVisible = ObservableValue<Boolean>()
    fun getButtonVisible(): ObservableValue<Boolean> = buttonVisible

    private val bannerLinkDisplay = ObservableValue<String>()
    fun getBannerLinkDisplay(): ObservableValue<String> = bannerLinkDisplay

    private val bannerLink = ObservableValue<String>()
    fun getBannerLink(): ObservableValue<String> = bannerLink

    private val isiLink = ObservableValue<String>()
    fun getIsiLink(): ObservableValue<String> = isiLink

    private val clickEvent = ObservableValue<SingleUse<IsiAction>>()
    fun getClickEvent(): ObservableValue<SingleUse<IsiAction>> = clickEvent

    /**
     * Both ids keep their initial values until setSlide is called, and onBannerClick reports
     * whatever they hold at that time.
     */
    private var contentId = ""
    private var slideId = ""

    override fun onStart() {
        if (!prefsHelper.hasShownIsiBanner()) {
            // The event is emitted before the flag is saved; after that, every later start skips
            // this branch.
            bannerEvent.value = SingleUse("")
            prefsHelper.setShownIsiBanner(true)
        }
    }

    fun setSlide(slide: Slide, contentId: String) {
        this.contentId = contentId
        this.slideId = slide.id

        val isiLinkUrl: String?
        val isiBannerLinkUrl: String?
        val isiBannerLinkDisplay: String?

        when (val fields = slide.fields) {
            null, is SlideFieldsBasic -> {
                // A null fields value also lands here, and the safe cast then returns early, so no
                // link values are updated for that slide.
                val info = fields as? SlideFieldsBasic ?: return
                isiLinkUrl = info.isiLink
                isiBannerLinkUrl = info.isiBannerLink
                isiBannerLinkDisplay = info.isiBannerLinkDisplay
            }
            is SlideFieldsQuestion -> {
                val info = fields as? SlideFieldsQuestion ?: return
                isiLinkUrl = info.isiLink
                isiBannerLinkUrl = info.isiBannerLink
                isiBannerLinkDisplay = info.isiBannerLinkDisplay
            }
            else -> {
                isiLinkUrl = null
                isiBannerLinkUrl = null
                isiBannerLinkDisplay = null
            }
        }

        updateIsiLinks(isiLinkUrl, isiBannerLinkUrl, isiBannerLinkDisplay)
    }

    fun onBannerClick() {
        // Only a banner tap is logged to metrics; onButtonClick emits its event without logging.
        clickEvent.value = SingleUse(IsiAction.ISI_BANNER)
        metricsHelper.logSlideButtonTap(contentId, slideId,
            "CmeHubCard",
            "CmeSlides"
        )
    }

    fun onButtonClick() {
        clickEvent.value = SingleUse(IsiAction.ISI_BUTTON)
    }

    private fun updateIsiLinks(isiLinkUrl: String?, isiBannerLinkUrl: String?, isiBannerLinkDisplay: String?) {
        // The banner needs both a URL and display text. For example, a URL with null display text
        // hides the banner, but the URL is still published to bannerLink.
        bannerVisible.value = isiBannerLinkUrl != null &&
                isiBannerLinkUrl.isNotEmpty() &&
                isiBannerLinkDisplay != null &&
                isiBannerLinkDisplay.isNotEmpty()
        bannerLinkDisplay.value = isiBannerLinkDisplay
        bannerLink.value = isiBannerLinkUrl

        // The button depends only on the ISI link being non-null and non-empty, separately from
        // the banner.
        buttonVisible.value = isiLinkUrl != null && isiLinkUrl.isNotEmpty()
        isiLink.value = isiLinkUrl
    }
}
