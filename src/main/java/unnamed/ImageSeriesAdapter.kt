/*
 * Extends the image adapter for image series and forwards each lifecycle call to an
 * ImageSeriesDelegate. The delegate is set up with lambdas that read an item's id, height, width,
 * url and series list. Attach, bind, detach and recycle run the superclass first and then the
 * delegate, while unbind runs the delegate first and then the superclass.
 */
package unnamed

import android.graphics.Color
import com.facebook.R
import com.caltevik.android.api.content.ImageSeries
import com.caltevik.android.ui.widgets.view.ImageSeriesImageView
import com.caltevik.android.ui.widgets.view.RatioedImageView

class ImageSeriesAdapter(listener: ContentItemListener, stateCache: ParcelableMap, clickable: Boolean, imageSize: Int) : ContentImageAdapter<ImageSeries>(listener, stateCache) {
    /**
     * One delegate is created per adapter and receives clickable and imageSize unchanged.
     */
    private val seriesDelegate = ImageSeriesDelegate<ImageSeries>(clickable, { it.id }, { it.height }, { it.width }, { it.url }, { it.imageSeries }, imageSize)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        seriesDelegate.onAttached(holder)
    }

    override fun bindTo(c: ImageSeries, holder: ItemHolder) {
        super.bindTo(c, holder)
        val image = holder.findView(R.id.image) as RatioedImageView
        // The black background is set again on every bind, so it shows behind the series image.
        image.setBackgroundColor(Color.BLACK)
        seriesDelegate.bindTo(c, holder)
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        seriesDelegate.onDetached(holder)
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        seriesDelegate.onRecycled(holder)
    }

    override fun unbind(holder: ItemHolder) {
        seriesDelegate.unbind(holder)
        super.unbind(holder)
    }

    /**
     * After base loading, the top margin is shown only while collapsed. The call is skipped if the
     * layout has no series view.
     */
    override fun loadIfReady(c: ImageSeries, b: ItemHolder) {
        super.loadIfReady(c, b)
        val image = b.findView(R.id.image_series_image) as ImageSeriesImageView?
        image?.setShowTopMargin(collapsed)
    }
}
