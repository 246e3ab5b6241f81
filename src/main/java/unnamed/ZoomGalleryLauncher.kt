/*
 * Extends a case-card presenter so that image taps open ZoomGalleryActivity, while list refreshes
 * go straight to the fragment's adapter. onItemExtraAction reads positional args whose layout
 * depends on the item type and turns them into intent extras. It then starts the activity with a
 * shared-element "zoom" transition when it has an image view, or plainly when it does not.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityOptionsCompat
import java.io.Serializable

import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ImageSet
import com.caltevik.android.api.content.SingleImage
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base
import com.caltevik.android.ui.screens.detail.zoom.ZoomGalleryActivity

abstract class ZoomGalleryLauncher(activity: Activity,
                                   private val fragment: RecyclerFragment<*>,
                                   detailHelper: DetailIntentBuilder,
                                   metricsHelper: MetricsHelper,
                                   metricsContext: String) :
    CaseCardPresenter(activity, fragment, detailHelper, metricsHelper, metricsContext) {

  /**
   * A null holder refreshes the whole list; otherwise only that holder's current adapter position
   * is redrawn.
   */
  override fun refreshCase(holder: ItemHolder?) {
    if (holder != null) {
      fragment.adapter.notifyItemChanged(holder.adapterPosition)
    } else {
      fragment.adapter.notifyDataSetChanged()
    }
  }

  override fun refreshList() {
    fragment.adapter.notifyDataSetChanged()
  }

  override fun onItemExtraAction(view: ItemHolder, item: ContentItem?, vararg args: Any?) {
    // The author's avatar and name hand on the username, which opens the profile, not the zoom.
    if (args.getOrNull(0) is String) return super.onItemExtraAction(view, item, *args)
    val zoomIntent = Intent(activity, ZoomGalleryActivity::class.java)
    var imageView: View? = null
    var downloadSizeHint: Int? = null
    var imageSize: Point? = null
    // Arg layouts: a SingleImage takes [sizeHint, size] and its view comes from the holder, while
    // an ImageSet or ContentItemV2Base takes [index, view, sizeHint, size].
    when (item) {
      is SingleImage -> {
        imageView = view.findView(R.id.contentImage)
        downloadSizeHint = args.getOrNull(0) as? Int
        imageSize = args.getOrNull(1) as? Point
        val singleItems = serializableListOf(item.asDisplayableImage)
        zoomIntent.putExtra("PARAM_CONTENT", singleItems as Serializable)
      }
      is ImageSet -> {
        // args[0] must exist. A non-Int value becomes a null index here, while the
        // ContentItemV2Base branch requires an Int.
        val setIndex = args[0] as? Int
        imageView = args.getOrNull(1) as? View
        downloadSizeHint = args.getOrNull(2) as? Int
        imageSize = args.getOrNull(3) as? Point

        zoomIntent.putExtra("PARAM_SET_INDEX", setIndex as Serializable?)
        val items = item.setAsDisplayableImages.toSerializableList()
        zoomIntent.putExtra("PARAM_CONTENT", items as Serializable)
        val captions = item.setCaptions
        zoomIntent.putExtra("PARAM_CAPTIONS", captions as Serializable?)
      }
      is ContentItemV2Base -> {
        val setIndex = args[0] as Int
        imageView = args.getOrNull(1) as? View
        downloadSizeHint = args.getOrNull(2) as? Int
        imageSize = args.getOrNull(3) as? Point
        // setIndex counts cards including those without an image, so it is mapped to a position in
        // the filtered list. For example, images [A, null, B] with setIndex 2 pick B, giving
        // selIndex 1. A tapped card with no image gives -1.
        val images = item.cards.map { it.content.firstOrNull()?.asDisplayableImage }
        val validImages = images.filterNotNull()
        val selIndex = validImages.indexOfFirst { it == images[setIndex] }
        zoomIntent.putExtra("PARAM_SET_INDEX", selIndex)
        zoomIntent.putExtra("PARAM_CONTENT", validImages.toSerializableList() as Serializable)
      }
      else -> return
    }
    zoomIntent.putExtra("PARAM_CONTENT_ID", item.id)
    // Infix and binds tighter than !=, so this tests the FLAG_FULLSCREEN bit of the current
    // window's flags.
    val contentWasFullScreen = activity.window.attributes.flags and
        WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    zoomIntent.putExtra("PARAM_LAUNCHED_FROM_FULLSCREEN", contentWasFullScreen)
    // Without a view there is no transition, and the size hint and image size extras are not sent.
    if (imageView == null) {
      activity.startActivityForResult(zoomIntent, 0)
    } else {
      if (downloadSizeHint != null) {
        zoomIntent.putExtra("PARAM_DOWNLOAD_SIZE_HINT", downloadSizeHint)
      }
      if (imageSize != null) {
        zoomIntent.putExtra("PARAM_IMAGE_SIZE", imageSize as Parcelable)
      }
      // create the shared element transition animation named "zoom"
      val transformParams = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "zoom")
          .toBundle()
      // Both launches use request code 0.
      activity.startActivityForResult(zoomIntent, 0, transformParams)
    }
  }
}
