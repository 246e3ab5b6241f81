/*
 * Card item that shows the card's first media through an ImageSeriesDelegate on top of the
 * BaseCardItem binding. Each lifecycle call runs the base step and then forwards to the delegate,
 * except unbind, which releases the delegate first. The selector objects tell the delegate how to
 * read the id, size and URLs from a Card.
 */
package unnamed

import android.graphics.Color
import android.widget.ImageView
import com.facebook.R
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.ui.widgets.view.RatioedImageView

internal class ImageCardItem(
    listener: ContentItemListener,
    grandRoundsListener: BaseCardItem.GrandRoundsListener,
    targetSize: Int,
    constrainImageToLayout: Boolean
) : BaseCardItem(listener, grandRoundsListener, constrainImageToLayout) {

    // view id the image gets constrained to
    override val layoutRes: Int? = R.id.image_holder
    private var imageDelegate: ImageSeriesDelegate<Card> = ImageSeriesDelegate(
        clickable = false,
        getID = CardIdSelector,
        getHeight = MediaHeightSelector,
        getWidth = MediaWidthSelector,
        getPreviewImageUrl = MediaPreviewUrlSelector,
        getImageSeriesUrl = MediaUrlSelector,
        imageSize = targetSize)

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        imageDelegate.onAttached(holder)
    }

    override fun bindTo(content: Card, holder: ItemHolder) {
        super.bindTo(content, holder)
        // This is the class's own private method, not the base one; the base constraint step
        // already ran inside super.bindTo.
        bindImageConstraints(holder)
        imageDelegate.bindTo(content, holder)
    }

    override fun onDetached(holder: ItemHolder) {
        super.onDetached(holder)
        imageDelegate.onDetached(holder)
    }

    override fun onRecycled(holder: ItemHolder) {
        super.onRecycled(holder)
        imageDelegate.onRecycled(holder)
    }

    override fun unbind(holder: ItemHolder) {
        // The delegate is unbound before the base, the reverse of the order in the other lifecycle
        // calls.
        imageDelegate.unbind(holder)
        super.unbind(holder)
    }

    /**
     * Paints the image background black; the image view must be a RatioedImageView or the cast
     * throws.
     */
    private fun bindImageConstraints(holder: ItemHolder) {
        (holder.view<ImageView>(R.id.image) as RatioedImageView)
            .setBackgroundColor(Color.BLACK)
    }

    object CardIdSelector : (Card) -> String {
        override fun invoke(it: Card): String {
            return it.id
        }
    }

    object MediaHeightSelector : (Card) -> Int {
        override fun invoke(it: Card): Int {
            // A card with no first media reports 0 for height and width; the URL selectors
            // likewise return "" when content is empty.
            return it.firstMedia?.height ?: 0
        }
    }

    object MediaWidthSelector : (Card) -> Int {
        override fun invoke(it: Card): Int {
            return it.firstMedia?.width ?: 0
        }
    }

    object MediaPreviewUrlSelector : (Card) -> String {
        override fun invoke(it: Card): String {
            return it.content.firstOrNull()?.previewURL ?: ""
        }
    }

    object MediaUrlSelector : (Card) -> String {
        override fun invoke(it: Card): String {
            return it.content.firstOrNull()?.url ?: ""
        }
    }
}
