/*
 * Feed list adapter that maps each FeedItem to a layout id, used as its view type, and registers
 * one binder per layout. When rows attach, it logs card views to a MetricsReporter. viewTypeOf
 * picks the layout, addNewItems drops items it cannot place, and the init block wires a binder for
 * every layout viewTypeOf can return. FeedItemMatcher decides which items an id refers to. The
 * leaderboard user binder is kept as a field so selectDescriptor can still reach it after
 * construction.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.ImageSet

open class FeedAdapter(
    hostFragment: ContentFragment,
    listener: ContentItemListener,
    dynamicCardListener: DynamicCardDelegate.DynamicCardListener,
    commentGroupListener: GroupedCommentsDelegate.GroupedCommentsListener,
    imageGroupListener: ImageGroupDelegate.ImageGroupListener,
    emailVerificationListener: EmailVerificationBinder.EmailVerificationListener,
    collectionFeedListener: CollectionFeedDelegate.CollectionClickListener,
    leaderboardListener: LeaderboardFeedItemBinder.LeaderboardListener,
    stateCache: ParcelableMap,
    useDarkTheme: Boolean,
    defaultSeriesLimit: Int,
    private val metricsContext: String,
    private val metricsHelper: MetricsReporter,
    private val context: Context?
) : IdListAdapter<FeedItem>() {
    /**
     * Built before the init block runs, because Kotlin runs property initializers and init blocks
     * in declaration order. init registers this same instance for leaderboard user rows, so
     * highlighting set through selectDescriptor applies to those rows.
     */
    private val leaderboardAdapter: LeaderboardUserAdapter = LeaderboardUserAdapter(listener)

    companion object ViewTypeHelper {
        // True for the five case layouts, the two grand rounds layouts and the partial case quiz.
        // It is false for the quiz cards and every other layout.
        fun isFullWidthView(layout: Int) =
            layout == R.layout.feed_item_case_a ||
                layout == R.layout.feed_item_case_b ||
                layout == R.layout.feed_item_case_d ||
                layout == R.layout.feed_item_case_f ||
                layout == R.layout.feed_item_case_e ||
                layout == R.layout.feed_item_grand_rounds_image_card ||
                layout == R.layout.feed_item_grand_rounds_card ||
                layout == R.layout.feed_item_allowed_partial_case_quiz
    }

    class FeedItemMatcher(private val id: String) : IdListAdapter.ItemMatcher {
        override fun matches(obj: Any): Boolean {
            var match = false
            var canReload = true
            if (obj is FeedItem) {
                // This reads as: the object is present and its _id equals id, or the item's own id
                // equals id. Either identifier gives a match.
                match = obj.`object` != null && obj.`object`?._id == id ||
                    obj.id == id
                // Only upload, categorized and pagingCase items keep canReload, and dynamiccard is
                // then let back in. For example, a collection item with a matching id still
                // returns false, and anything that is not a FeedItem never matches.
                if (obj.feedItemType != "upload" &&
                    obj.feedItemType != "categorized" &&
                    obj.feedItemType != "pagingCase"
                ) {
                    canReload = false
                }
                if (obj.feedItemType == "dynamiccard") {
                    canReload = true
                }
            }
            return match && canReload
        }
    }

    override fun idMatcher(itemID: String): IdListAdapter.ItemMatcher = FeedItemMatcher(itemID)

    // Items without a known view type are dropped before they reach the list.
    override fun <S : FeedItem> addNewItems(newItems: MutableList<S>?) {
        // Unplaceable items are removed in place from the caller's list before it is handed on. A
        // null list reaches super unchanged.
        val iterator = newItems?.listIterator()
        while (iterator != null && iterator.hasNext()) {
            if (viewTypeOf(iterator.next()) == -1) {
                iterator.remove()
            }
        }
        super.addNewItems(newItems)
    }

    override fun viewTypeOf(data: Any): Int {
        val item = data as FeedItem
        // When several flags are set, branch order picks the layout. The quiz view wins first, but
        // only when a Context was supplied. A case with a non-empty linkedContentID then takes the
        // partial case quiz before the plain case layouts are tried.
        val viewType: Int? = if ((context != null) && item.shouldUseQuizView) {
            // Content type 4 gets the large-target quiz card. Any other type, including an object
            // that is not a ContentItem, gets the standard quiz card.
            when ((item.`object` as? ContentItem)?.contentType) {
                4 -> R.layout.quiz_card_large_target
                else -> R.layout.quiz_card
            }
        } else if (item.shouldUseCaseView &&
                    (item.`object` as? ContentItem)?.linkedContentID?.isNotEmpty() == true) {
            R.layout.feed_item_allowed_partial_case_quiz
        } else if (item.shouldUseCaseView) {
            // Content types 0 to 4 map in order to case layouts a, b, d, e and f; for example,
            // type 2 gives feed_item_case_d. Any other type yields null, which becomes -1.
            when ((item.`object` as? ContentItem)?.contentType) {
                0 -> R.layout.feed_item_case_a
                1 -> R.layout.feed_item_case_b
                2 -> R.layout.feed_item_case_d
                3 -> R.layout.feed_item_case_e
                4 -> R.layout.feed_item_case_f
                else -> null
            }
        } else if (item.shouldUseGrandRoundsView) {
            // Version 1 selects the image card and version 2 the plain card; other versions end as
            // -1.
            when ((item.`object` as? ContentItem)?.version) {
                1 -> R.layout.feed_item_grand_rounds_image_card
                2 -> R.layout.feed_item_grand_rounds_card
                else -> null
            }
        } else if (item.shouldUseUserView) {
            R.layout.feed_item_leaderboard_user
        } else if (item.shouldUseCommentGroupView) {
            R.layout.feed_item_grouped_comments
        } else if (item.shouldUseImageGroupView) {
            R.layout.feed_item_grouped_images
        } else if (item.shouldUseDynamicCardView) {
            R.layout.feed_item_dynamic_card
        } else if (item.shouldUseEmailVerificationView) {
            R.layout.feed_item_unconfirmed_email
        } else if (item.shouldUseCollectionView) {
            R.layout.feed_item_collection
        } else if (item.shouldUseLeaderboardView) {
            R.layout.feed_item_leaderboard
        } else {
            null
        }
        // -1 marks an item that no layout fits. It is logged with its feedItemType, and
        // addNewItems uses this value to drop the item.
        return viewType ?: run {
            Log.w("FeedAdapter", "Skipping unrecognized feed item type: " +
                            item.feedItemType)
            -1
        }
    }

    override fun attachHolder(holder: ItemHolder) {
        super.attachHolder(holder)

        // Logging happens on every attachHolder call. Layouts without a branch below log nothing.
        when (holder.viewType) {
            R.layout.feed_item_dynamic_card -> {
                logFeedItemView(holder, true)
            }

            R.layout.feed_item_unconfirmed_email -> {
                logFeedItemView(holder, false)
            }

            R.layout.feed_item_collection -> {
                // Here the feed item's object is read as a list, and only its Collection elements
                // are logged. An object that is not a list logs nothing.
                val collections = (holder.getTag("__CONTENT") as FeedItem).`object` as? List<*>
                collections?.filterIsInstance<com.caltevik.android.api.content.Collection>()?.forEach {
                    metricsHelper.logCollectionPresented(it.id)
                }
            }

            R.layout.feed_item_grouped_comments -> {
                (holder.getTag("__CONTENT") as FeedItem).let {
                    (it.`object` as? ContentItem)?.apply {
                        logContentView(this, "ImageViewTypeThumbnail", holder, it.algoQuery)
                    }
                }
            }

            R.layout.feed_item_grouped_images -> {
                (holder.getTag("__CONTENT") as FeedItem).let { feedItem ->
                    feedItem.cases.forEach { caseItem ->
                        logContentView(caseItem, "ImageViewTypeThumbnail", holder, feedItem.algoQuery)
                    }
                }
            }

            R.layout.feed_item_leaderboard -> {
                logFeedItemView(holder, true)
            }

            R.layout.feed_item_case_e,
            R.layout.feed_item_case_b,
            R.layout.feed_item_case_d,
            R.layout.feed_item_case_a,
            R.layout.feed_item_case_f -> {
                // For case layouts the __CONTENT tag is read as a ContentItem, while the other
                // branches read it as the FeedItem. The FeedItem comes from __FEED_CONTENT and
                // only supplies algoQuery, which may be null.
                val feedItem = holder.getTag("__FEED_CONTENT") as FeedItem?
                (holder.getTag("__CONTENT") as? ContentItem)?.apply {
                    logContentView(this, "ImageViewTypeFull", holder,
                        feedItem?.algoQuery)
                    // Each attach of an English case sends an ACTION_ENGLISH_CASE broadcast as
                    // well as the view log.
                    if (detectedLanguage == "en") {
                        val intent = Intent("ACTION_ENGLISH_CASE")
                        holder.context.sendBroadcast(intent)
                    }
                }
            }
        }
    }

    /** Empties the list and shows the loading row until the next load fills it. */
    fun startLoading() {
        clearItems()
        setLoadingVisible(true)
    }

    fun selectDescriptor(descriptorID: String) {
      leaderboardAdapter.setHighlightedDescriptor(descriptorID)
    }

    private fun logContentView(
        content: ContentItem,
        variant: String,
        holder: ItemHolder,
        algoQuery: String?
    ) {
        // Non-public content is never logged. The fourth argument is 0 for an ImageSet and -1 for
        // any other content.
        if (!content.isPublic) return
        metricsHelper.logImagePresented(
            content.id,
            variant,
            metricsContext,
            if (content is ImageSet) 0 else -1,
            holder.position,
            algoQuery
        )
    }

    private fun logFeedItemView(holder: ItemHolder, hasObjectId: Boolean) {
        val feedItem = holder.getTag("__CONTENT") as FeedItem
        // Dynamic and leaderboard cards pass true and report the object's id; the email card
        // passes false and reports null. A missing object reports an empty objectType.
        val objectId = if (hasObjectId) feedItem.`object`?.id else null
        metricsHelper.logOtherCardViewed(objectId,
            holder.position,
            feedItem.feedItemType,
            feedItem.`object`?.objectType ?: "")
    }

    init {
        // Five content binders are each wrapped in a FeedItemBinder2 with the shared listener,
        // theme flag and state cache: single image for case a, SimpleContentSource for b, image
        // series for d, text for e and video for f.
        val singleImageAdapter = SingleImageBinder(listener, stateCache, false, true)
        val info = SimpleContentSource(listener, false)
        val imageSeriesAdapter = ImageSeriesAdapter(listener, stateCache, clickable = true,
            imageSize = defaultSeriesLimit)
        val textItemAdapter = TextItemBinder3(listener, stateCache)
        val videoItemAdapter = VideoItemAdapter(listener, stateCache, metricsHelper)
        val imageQuizAdapter = ExternalLinkCardBinder(listener, ImageItemBinder2(listener))
        val videoQuizAdapter = ExternalLinkCardBinder(listener, VideoCardBinder(listener, metricsHelper))

        val binderWrapperA = FeedItemBinder2(singleImageAdapter, listener, useDarkTheme, stateCache)
        val binderWrapperB = FeedItemBinder2(info, listener, useDarkTheme, stateCache)
        val binderWrapperD = FeedItemBinder2(imageSeriesAdapter, listener, useDarkTheme, stateCache)
        val binderWrapperE = FeedItemBinder2(textItemAdapter, listener, useDarkTheme, stateCache)
        val binderWrapperF = FeedItemBinder2(videoItemAdapter, listener, useDarkTheme, stateCache)
        contentAdapter.apply {
            // Case layouts a, b, d and f are registered with by_case_grand_rounds_card, and the
            // two quiz cards with by_case_grand_rounds_full, each using embedded_view_container.
            // Case e is not listed.
            viewFactory = StubViewFactory()
                    .addStub(R.layout.by_case_grand_rounds_card, R.id.embedded_view_container,
                            R.layout.feed_item_case_a, R.layout.feed_item_case_b,
                            R.layout.feed_item_case_d, R.layout.feed_item_case_f)
                    .addStub(R.layout.by_case_grand_rounds_full, R.id.embedded_view_container,
                            R.layout.quiz_card, R.layout.quiz_card_large_target)
            // Each of the seventeen layouts viewTypeOf can return is registered exactly once in
            // this block.
            registerStrategy(R.layout.feed_item_case_a, binderWrapperA)
            registerStrategy(R.layout.feed_item_case_b, binderWrapperB)
            registerStrategy(R.layout.feed_item_leaderboard_user, leaderboardAdapter)
            registerStrategy(R.layout.feed_item_case_d, binderWrapperD)
            registerStrategy(R.layout.feed_item_case_f, binderWrapperF)
            registerStrategy(R.layout.feed_item_case_e, binderWrapperE)
            registerStrategy(R.layout.feed_item_grouped_comments, GroupedCommentsDelegate(commentGroupListener))
            registerStrategy(R.layout.feed_item_grouped_images, ImageGroupDelegate(imageGroupListener))
            registerStrategy(R.layout.feed_item_dynamic_card, DynamicCardDelegate(dynamicCardListener,
                listener))
            registerStrategy(R.layout.feed_item_unconfirmed_email,
                EmailVerificationDelegate(emailVerificationListener))
            registerStrategy(R.layout.feed_item_grand_rounds_image_card, ImageSetDelegate(
                listener, stateCache, metricsHelper, metricsContext))
            registerStrategy(R.layout.feed_item_grand_rounds_card, GrandRoundsCardBinder(
                listener, metricsHelper, metricsContext))
            registerStrategy(R.layout.feed_item_collection, CollectionFeedDelegate(collectionFeedListener))
            registerStrategy(R.layout.feed_item_leaderboard,
                LeaderboardFeedItemBinder(leaderboardListener, hostFragment))
            // The standard quiz card gets the ExternalLinkCardBinder that wraps ImageItemBinder2.
            // The large-target card, chosen for content type 4, gets the one that wraps
            // VideoCardBinder.
            registerStrategy(R.layout.quiz_card, imageQuizAdapter)
            registerStrategy(R.layout.quiz_card_large_target, videoQuizAdapter)
            registerStrategy(R.layout.feed_item_allowed_partial_case_quiz, FeedImageAdapter(listener,
                metricsHelper, metricsContext))
        }
    }
}
