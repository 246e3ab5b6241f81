/*
 * Drives a feed cell's image-series view for items of any type T, reading id, size and URLs only
 * through the lambdas passed in. onAttached wires the view, bindTo sizes its frame, and onDetached
 * puts up a preview image and starts a series download whose callback hands the result to
 * showSeries. onRecycled and unbind clear the view, and onRecycled resets the pending task. The
 * series index the user last reached is kept per item id in stateStore, so the next series shown
 * for that item opens at that index. The running download is kept in the holder's tag under
 * TAG_DOWNLOAD_TASK.
 */
package unnamed

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.ui.widgets.view.ImageSeriesImageView

internal class ImageSeriesDelegate<T : Any>(
  private val clickable: Boolean,
  private val getID: (T) -> String,
  private val getHeight: (T) -> Int,
  private val getWidth: (T) -> Int,
  private var getPreviewImageUrl: (T) -> String?,
  private val getImageSeriesUrl: (T) -> String?,
  private var imageSize: Int = 0
) : ContentSection<T>(true) {

  /**
   * onDetached uses this value as the width for both the preview request and its height
   * calculation; it is 0 unless set here or in the constructor.
   */
  fun setImageSize(imageSize: Int) {
    this.imageSize = imageSize
  }

  /**
   * Assigned in onAttached and read in onDetached, so onAttached must have run before any
   * onDetached call, or the lateinit access throws.
   */
  private lateinit var seriesProvider: MediaRequestManager

  /**
   * Values are keyed first by getID(item) and then by a state key, so two items with the same id
   * share their saved index.
   */
  private val stateStore = ParcelableMap()

  override fun onAttached(holder: ItemHolder) {
    super.onAttached(holder)

    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)
    feedCellImage?.apply {
      // Clicks stay off while the listener is installed; the clickable flag is applied once it is
      // in place.
      setImageClickable(false)
      setImageLongClickable(false)
      setOnImageViewClickedListener(
        object : ImageSeriesImageView.OnImageViewClickedListener {
          override fun onImageViewIndexChanged(view: ImageSeriesImageView, index: Int) {
            // Each index change is saved for the bound item; if the holder has no bound value,
            // nothing is saved.
            readValue(holder)?.let { storeState(it, STATE_INDEX, index) }
          }

          override fun onImageViewClicked(view: ImageSeriesImageView) {
            // no-op
          }
        }
      )
    }
    feedCellImage?.setImageClickable(clickable)
    feedCellImage?.setImageLongClickable(clickable)

    seriesProvider = MediaRequestManager.getInstance()
  }

  override fun bindTo(item: T, holder: ItemHolder) {
    super.bindTo(item, holder)

    val feedCellImageHolder = holder.findView<View>(R.id.image_holder)
    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)
    val middleImageContainer =
      holder.findView<CardView>(R.id.middle_image_container)

    feedCellImageHolder?.visibility = View.VISIBLE
    // The quiz layout applies only when T is a ContentItem with hasNewQuiz set; every other item
    // just gets the image ratio from getWidth and getHeight.
    if ((item as? ContentItem)?.hasNewQuiz == true && middleImageContainer != null) {
      // The container must sit in a FrameLayout, or this cast throws.
      val params = middleImageContainer.layoutParams as FrameLayout.LayoutParams
      // For example, left and right margins of 16 each pass 32 to the frame sizer.
      val horizontalMargins = params.leftMargin + params.rightMargin
      ImageFrameSizer.bindAspectFrame(holder, middleImageContainer, horizontalMargins)
    } else {
      feedCellImage?.setRatio(getWidth(item), getHeight(item))
    }
  }

  override fun onDetached(holder: ItemHolder) {
    super.onDetached(holder)

    val itemProgressBar = holder.findView<View>(R.id.progress)
    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)

    // A task left from an earlier load is reset before a new one replaces it in the tag.
    val downloadTask = holder.getTag<Resettable>(TAG_DOWNLOAD_TASK)
    downloadTask?.reset()

    readValue(holder)?.let { item ->
      itemProgressBar?.visibility = View.VISIBLE
      feedCellImage?.reset()

      val context = holder.context
      val previewUrl = getPreviewImageUrl(item)
      val desiredImageSize = ImageSize.closestAtLeast(imageSize)

      // The !! makes a missing feed_cell_image view fail here with a NullPointerException.
      val renderer = feedCellImage!!.getHeightForWidth(imageSize)
      // The preview fills the raw image view while the full series downloads; skipMemoryCache
      // keeps this request out of the memory cache.
      ImageLoader2.buildRequest(context, previewUrl, desiredImageSize, imageSize, renderer)!!
          .skipMemoryCache().into(feedCellImage.getRawImageView())

      holder.setTag(
        TAG_DOWNLOAD_TASK,
        seriesProvider.loadUrl(
          getImageSeriesUrl(item),
          object : SeriesCallback {
            override fun onLoaded(model: ImageSeries2) {
              // A successful download goes to showSeries with animation on.
              showSeries(item, holder, model, true)
            }

            override fun onError(requestCode: Int, error: Throwable) {
              Log.e("ImageSeries", "Could not load image series", error)
              // On error only the progress bar is hidden, so the preview image stays on screen.
              itemProgressBar?.visibility = View.GONE
            }

            override fun onProgress(bytesWritten: Long, contentLength: Long) {
              // no-op
            }
          }
        )
      )
    }
  }

  override fun onRecycled(holder: ItemHolder) {
    super.onRecycled(holder)

    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)
    ImageLoader2.display(feedCellImage?.getRawImageView())
    val downloadTask = holder.getTag<Resettable>(TAG_DOWNLOAD_TASK)
    downloadTask?.reset()
  }

  override fun unbind(holder: ItemHolder) {
    val feedCellImageHolder = holder.findView<View>(R.id.image_holder)
    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)
    feedCellImage?.reset()
    feedCellImageHolder?.visibility = View.GONE
    super.unbind(holder)
  }

  private fun showSeries(
    item: T,
    holder: ItemHolder,
    series: ImageSeries2,
    animate: Boolean
  ) {
    val feedCellImage = holder.findView<ImageSeriesImageView>(R.id.feed_cell_image)
    val itemProgressBar = holder.findView<View>(R.id.progress)
    itemProgressBar?.visibility = View.GONE
    ImageLoader2.display(feedCellImage?.getRawImageView())

    // With no saved index the series starts at 0; after the user swiped to index 3, a later load
    // of the same item opens at 3.
    val currentIndex = loadState<Int>(item, STATE_INDEX) ?: 0
    feedCellImage?.setModel(series, currentIndex, animate)
  }

  private fun storeState(item: T, key: String, value: Any?) {
    this.stateStore.put(getID(item), key, value)
  }

  private fun <S : Any?> loadState(item: T, key: String): S? {
    // Returns null when nothing is stored for this item's id and key.
    return this.stateStore.get(getID(item), key) as? S
  }

  companion object {
    private const val TAG_DOWNLOAD_TASK = "DOWNLOAD_TASK"
    private const val STATE_INDEX = "STATE_INDEX"
  }
}
