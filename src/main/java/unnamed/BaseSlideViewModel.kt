package unnamed

import com.caltevik.android.api.content.contentitemv3.MediaItem

/**
 * Base for slide view models: by default a slide has no media and no external link, and CTA and
 * home taps each publish a one-shot NavigationAction through navigationEvents for an observer to
 * act on once.
 */
abstract class BaseSlideViewModel(private val metricsHelper: MetricsHelper) : CoroutineService() {

  enum class NavigationAction {
    CTA,
    HOME
  }

  val navigationEvents = ObservableValue<SingleUse<NavigationAction>>()

  open fun getMediaItem(): MediaItem? = null

  open fun hasMediaItem(): Boolean = false

  open fun hasExternalLinkDisplay(): Boolean = false

  open fun getExternalLinkDisplay(): String = ""

  open fun hasExternalLinkUrl(): Boolean = false

  open fun getExternalLinkUrl(): String = ""

  open fun onCtaClicked() {
    navigationEvents.set(SingleUse(NavigationAction.CTA))
  }

  open fun onHomeClicked() {
    navigationEvents.set(SingleUse(NavigationAction.HOME))
  }

}
