/*
 * Card binder that adds an image series on top of the base card views, handing loading and
 * lifecycle to an ImageSeriesDelegate. Each lifecycle callback calls the base first and then the
 * delegate, except unbind, which releases the delegate before the base. The image width is fixed
 * once per holder at attach time, from the screen width minus the card's horizontal margins.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import android.view.ViewGroup
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.ui.widgets.view.RatioedImageView

class ImageCardItemBinder(listener: ContentItemListener) : CardItemBinder(listener) {
    /**
     * The selector objects tell the delegate how to read a card's id, media size and URLs.
     */
    private val imageLoader = ImageSeriesDelegate<Card>(false, CardIdSelector, CardHeightSelector, CardWidthSelector, CardPreviewUrlSelector, CardUrlSelector)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        imageLoader.onAttached(holder)
        bindImageSize(holder)
    }

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        clearImageBackground(holder)
        imageLoader.bindTo(content, holder)
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        imageLoader.onDetached(holder)
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        imageLoader.onRecycled(holder)
    }

    override fun unbind(holder: ItemHolder) {
        imageLoader.unbind(holder)
        super.unbind(holder)
    }

    private fun bindImageSize(holder: ItemHolder) {
        val cardView = holder.getView(R.id.card) as CardView
        val layoutParams = cardView.layoutParams
        val cardlayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        // For example, a 1080 px screen with 16 px margins on each side gives 1048. Without margin
        // layout params, the full screen width is used.
        val imageWidth = holder.context.getScreenWidth() - (cardlayoutParams?.let { it.leftMargin + it.rightMargin } ?: 0)
        imageLoader.setImageSize(imageWidth)
    }

    private fun clearImageBackground(holder: ItemHolder) {
        val imageView = holder.getView(R.id.image) as RatioedImageView
        // This runs on every bind, so a reused holder gets a black backdrop before the new image
        // loads.
        imageView.setBackgroundColor(Color.BLACK)
    }

    private fun Context.getScreenWidth() = resources.displayMetrics.widthPixels
}
