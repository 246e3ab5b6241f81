package unnamed

import com.caltevik.android.api.content.contentitemv3.MediaItem

/**
 * The defaults describe a slide with no media and no external link. Subclasses override only what
 * they support.
 */
abstract class BaseSlideViewModel(private val metricsHelper: MetricsHelper) : CoroutineService() {

  enum class NavigationAction {
    CTA,
    HOME
  }

  val navigationEvents = ObservableValue<SingleUse<NavigationAction>>()

  open val mediaItem: MediaItem? = null

  open val isHasMediaItem: Boolean = false

  open val isHasExternalLinkDisplay: Boolean = false

  open val externalLinkDisplay: String = ""

  open val isHasExternalLinkUrl: Boolean = false

  open val externalLinkUrl: String = ""

  open fun onCtaClicked() {
    // Every click posts a new wrapper, so two clicks of the same kind are still two separate
    // values.
    navigationEvents.set(SingleUse(NavigationAction.CTA))
  }

  open fun onHomeClicked() {
    navigationEvents.set(SingleUse(NavigationAction.HOME))
  }

}
