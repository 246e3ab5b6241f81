/*
 * Shows one card of a content item as a one-row list and opens the slide detail screen when the
 * card is tapped. Arguments are read at the start of onCreate, and the content item is taken from
 * a CaseDetailFragment found by tag in the host activity, before super.onCreate runs. The slide
 * detail screen returns its result to onActivityResult, which can move the parent ViewPager,
 * replace the content item, or hand a posted comment ID to DetailActivity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base
import com.caltevik.android.ui.screens.detail.DetailActivity
import com.caltevik.android.ui.screens.detail.grandroundsv2.slidedetail.SlideDetailGrandRoundsV2Activity
import com.caltevik.android.ui.screens.queue.QueueActivity

class CardDetailFragment : RecyclerFragment<CardDetailAdapter>(), BaseCardItem.GrandRoundsListener {

    /**
     * Stays null until a CaseDetailFragment supplies it or the slide detail screen returns one;
     * while it is null, taps open nothing.
     */
    private var contentItem: ContentItemV2Base? = null

    /**
     * Set only in readArguments; reading it before then throws, so buildAdapter and
     * launchSlideDetail rely on onCreate having run.
     */
    private lateinit var card: Card

    private var stateCache: ParcelableMap? = null

    /**
     * Passed straight to the adapter; it is 0 when the argument is absent.
     */
    private var imageWidth: Int = 0

    /**
     * The index of this card in the full list of cards
     */
    private var itemIndex = 0

    // optional query passed on to the slide detail screen
    private var algoQuery: String? = null

    override var screenName: String = "Detail"

    override fun createAdapter(bundle: Bundle?): CardDetailAdapter {
        return buildAdapter(bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        readArguments()

        // The host decides which fragment holds the content item: DetailActivity uses the tag
        // "main" and QueueActivity uses its queueTag. Any other host, or a missing fragment,
        // leaves contentItem null.
        val fragment: CaseDetailFragment? = if (activity is DetailActivity) {
            fragmentManager?.findFragmentByTag("main") as? CaseDetailFragment
        } else if (activity is QueueActivity) {
            fragmentManager?.findFragmentByTag(
                    (activity as? QueueActivity)?.queueTag) as? CaseDetailFragment
        } else  {
            null
        }

        contentItem = (fragment?.contentItem as? ContentItemV2Base)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_card_detail, container, false)

        // A tap anywhere on the root view goes through the same launch path as
        // onGrandRoundsClicked.
        root?.setOnClickListener { launchSlideDetail() }

        return root
    }

    override fun onStart() {
        super.onStart()

        val cardView: CardView? = view?.findViewById(R.id.card)
        // Labels the card by position, for example "Card_2" for the third card.
        cardView?.contentDescription = "Card_$itemIndex"
    }

    protected fun buildAdapter(bundle: Bundle?): CardDetailAdapter {
        // The last argument is true only for the card at index 0.
        return CardDetailAdapter(
                CardDetailHelper(requireActivity(), this), this, card, imageWidth,
                itemIndex == 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the slide detail request is handled, and a result without data is ignored. Each
        // extra is applied on its own, so a result may carry any mix of them.
        if (requestCode == REQUEST_GRAND_ROUNDS_DETAIL) {
            if (data == null) {
                return
            }

            // Works only when the fragment's view sits directly in a ViewPager; otherwise the safe
            // cast gives null and nothing moves.
            if (data.hasExtra(EXTRA_CURRENT_SLIDE)) {
                (view?.parent as? ViewPager)?.currentItem = data.getIntExtra(EXTRA_CURRENT_SLIDE, 0)
            }

            if (data.hasExtra(EXTRA_CONTENT_ITEM)) {
                // Later taps send this returned item instead of the one taken from
                // CaseDetailFragment.
                contentItem = data.getParcelableExtra(EXTRA_CONTENT_ITEM)
            }

            // The comment ID is forwarded only when the host is DetailActivity; other hosts drop
            // it.
            if (data.hasExtra(KEY_COMMENT_ID)) {
                (activity as? DetailActivity)?.onCommentPosted(data.getStringExtra(KEY_COMMENT_ID))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun readArguments() {
        // A missing card or state cache throws IllegalStateException. Missing ints default to 0
        // and a missing query to null. If there are no arguments at all, nothing is set and card
        // stays uninitialized.
        arguments?.apply {
            this@CardDetailFragment.stateCache = getParcelable(KEY_STATE_CACHE) ?:
                    throw IllegalStateException("Missing bundle argument KEY_STATE_CACHE")

            this@CardDetailFragment.imageWidth = getInt(KEY_IMAGE_WIDTH)

            this@CardDetailFragment.card = getParcelable(KEY_CARD) ?:
                    throw IllegalStateException("Missing bundle argument KEY_CARD")

            this@CardDetailFragment.itemIndex = getInt(KEY_ITEM_CARD_INDEX)
            this@CardDetailFragment.algoQuery = getString(KEY_ALGO_QUERY)
        }
    }

    private fun launchSlideDetail() {
        // Needs the fragment attached and a known content item. It starts the screen with the
        // item, index and query, then logs a "Case Card" tap with the card id.
        if (isAdded == true && contentItem != null) {
            startActivityForResult(Intent(context, SlideDetailGrandRoundsV2Activity::class.java)
                    .putExtra(EXTRA_CONTENT_ITEM, contentItem as Parcelable?)
                    .putExtra(KEY_ITEM_CARD_INDEX, itemIndex)
                    .putExtra(KEY_ALGO_QUERY, algoQuery), REQUEST_GRAND_ROUNDS_DETAIL)
            MetricsReporter(requireContext())
                    .logButtonTap(card.id,
                            "Case Card", screenName, itemIndex)
        }
    }

    override fun onGrandRoundsClicked(holder: ItemHolder) {
        launchSlideDetail()
    }

    /**
     * Built from buildAdapter; it dereferences detailHelper and metricsHelper with !!, so both
     * must be set by then or construction throws.
     */
    inner class CardDetailHelper(activity: Activity, fragment: RecyclerFragment<*>)
        : ZoomGalleryLauncher(activity, fragment, detailHelper!!, metricsHelper!!, this@CardDetailFragment.screenName) {

        override fun onCaseUpdated(item: ContentItem) {
        }
    }

    companion object {

        /**
         * These keys are the ones CardPagerAdapter writes into each page's arguments; changing one
         * side alone breaks readArguments.
         */
        const val KEY_CARD = "card"

        const val KEY_ITEM_CARD_INDEX = "itemIndex"

        const val KEY_STATE_CACHE = "stateCache"

        const val KEY_IMAGE_WIDTH = "imageWidth"

        const val KEY_ALGO_QUERY = "algoQuery"

        /**
         * Matched in onActivityResult to recognise results from the slide detail screen.
         */
        const val REQUEST_GRAND_ROUNDS_DETAIL = 0

        // int extra for the current slide index
        const val EXTRA_CURRENT_SLIDE = "currentPage"

        // Content item extra, sent to the slide detail screen and read back from its result
        const val EXTRA_CONTENT_ITEM = "grandRoundsItem"

        // String extra with a comment ID
        const val KEY_COMMENT_ID = "RESULT_COMMENT_ID"
    }
}
