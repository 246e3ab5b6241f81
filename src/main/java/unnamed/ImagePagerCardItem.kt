/*
 * Shows a content item's cards in a horizontal ViewPager, together with an authors list, a saved
 * current page and page-view metrics. onAttached creates the pager adapter, centres the pager with
 * padding when the screen is wider than 520dp and sizes its height from the remaining width;
 * bindItem then hands the content to the adapter and restores the saved page. The page index is
 * kept in stateCache under STATE_INDEX per content item, and trackPageView compares against it
 * before each save so an unchanged page is not logged twice. Page changes and pager readiness are
 * reported to GrandRoundsV2Listener.
 */
package unnamed

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.R
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base

class ImagePagerCardItem(
    listener: ContentItemListener,
    private val grandRoundsV2Listener: ImagePagerCardItem.GrandRoundsV2Listener,
    private val stateCache: ParcelableMap,
    private val metricsHelper: MetricsReporter,
    private val sourceName: String?,
    private val fragmentManager: FragmentManager
) : ContentItemViewHolder<ContentItemV2Base>(listener, stateCache) {

    /**
     * Set in onAttached; bindItem must not run before it or the lateinit access throws.
     */
    private lateinit var imagesContent: ViewPager

    companion object {
        const val STATE_INDEX = "STATE_INDEX"
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)

        imagesContent = holder.view(R.id.images_content)
        imagesContent.adapter = CardPagerAdapter(fragmentManager, stateCache, sourceName)
        imagesContent.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                getItem(holder)?.also {
                    // Tracking must run before putState because it compares with the stored index;
                    // saving first would make every change look already seen.
                    trackPageView(it, position)
                    putState(it, STATE_INDEX, position)
                    grandRoundsV2Listener.onCardPageChanged(position, it.cards[position])

                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Padding must be set before isLoaded, since both the height and the adapter width read
        // the padded width from isLaidOut.
        isAttached(holder)
        isLoaded(holder)
        grandRoundsV2Listener.onPagerReady(imagesContent)
    }

    override fun bindItem(content: ContentItemV2Base, holder: ItemHolder) {
        super.bindItem(content, holder)
        val adapter = imagesContent.adapter as CardPagerAdapter
        adapter.setContentItem(content)
        // Passes the pager's inner width, which is the screen width minus the side padding.
        adapter.setImageWidth(isLaidOut(holder))
        // Restores the last viewed page without animation; an item never paged starts at the first
        // page.
        val index = getState(content, STATE_INDEX) as Int?
        (index ?: 0).also {
            imagesContent.setCurrentItem(it, false)
        }
        bindAuthors(content, holder)
        trackPageView(content, imagesContent.currentItem)

        grandRoundsV2Listener.onCardPageChanged(imagesContent.currentItem, content.cards[imagesContent.currentItem])
    }

    private fun bindAuthors(content: ContentItemV2Base, holder: ItemHolder) {
        val authorRecyclerView = holder.view<RecyclerView>(R.id.authors_recycler_view)
        authorRecyclerView.adapter = AuthorListAdapter(content.authors) {
            callbacks.onItemLabelAction(holder, content, it.username)
        }
    }

    private fun isAttached(holder: ItemHolder) {

        val maxWidth = DensityUtils.dpToPx(520f, holder.context)
        val screenWidth = holder.context.resources.displayMetrics.widthPixels.toFloat()
        if (screenWidth > maxWidth) {
            // For example a 1440px screen with maxWidth 1040px gives 200px of padding on each
            // side; narrower screens get no padding here.
            val padding = ((screenWidth - maxWidth) / 2).toInt()
            imagesContent.setPadding(padding, 0, padding, 0)
        }
    }

    private fun isLaidOut(holder: ItemHolder): Int {
        return holder.context.resources.displayMetrics.widthPixels - imagesContent.paddingLeft - imagesContent.paddingRight
    }


    private fun isLoaded (holder: ItemHolder) {
        // pager height keeps a 292:383 width to height ratio
        val imageHeight = isLaidOut(holder) * 383 / 292
        val layoutParams =  imagesContent.layoutParams
        layoutParams.height = imageHeight
        imagesContent.layoutParams = layoutParams
    }

    private  fun trackPageView(content: ContentItemV2Base, index: Int) {
        val prevIndex = getState(content, STATE_INDEX) as Int?
        //check if this card has already been seen
        if(prevIndex == null || prevIndex != index) {
            metricsHelper.logImagePresented(content.id, "ImageViewTypeFull",
                "Detail", index, -1, sourceName)
        }
    }

    interface GrandRoundsV2Listener {
        fun onPagerReady(pager: ViewPager)
        fun onCardPageChanged(position: Int, card: Card)
    }
}
