/*
 * Shows one card of a paged set as a recycler list, with a quiz container wired up shortly after
 * the view is inflated. The pager hands over the card and its position in the fragment arguments,
 * and readArguments copies them into content and itemIndex. The adapter is a CardItemGroup built
 * from that card and an inner CardDetailAdapter. The adapter sends quiz option taps to the
 * QuizV2Container and the metrics log, media taps to the zoom launcher, and mention or hashtag
 * taps to a lazily built span delegate.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.contentitemv2.Card
import com.caltevik.android.ui.components.quiz.QuizV2Container
import com.caltevik.android.ui.screens.detail.grandroundsv2.slidedetail.SlideDetailGrandRoundsV2Activity
import com.caltevik.android.ui.screens.shared.listeners.Figure1SpanDelegate

class CardDetailFragment2 : RecyclerFragment<CardItemGroup>() {
    private var itemIndex = 0

    override fun setScreenName(screenName: String) {}

    override val screenName: String
        get() = "SlideDetail"

    companion object {
    }

    private lateinit var content: Card

    private val spanDelegate by lazy {
        Figure1SpanDelegate(context, detailHelper(), metricsHelper())
    }

    override fun createAdapter(savedInstanceState: Bundle?): RecyclerView.Adapter<*> = buildCardAdapter(savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate so the lateinit content is set before any
        // base-class setup that may build the adapter. Reading content while it is unset throws.
        readArguments()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler, container, false)?.apply {
            // For example, the page at index 2 is described as Card_2, which tells sibling pages
            // apart.
            contentDescription = "Card_$itemIndex"
            // The quiz container is set up once the list has been laid out
            postDelayed({ view?.findViewById<QuizV2Container?>(R.id.quizContainer)?.initialize(content.id, content.quiz, "SlideDetail", metricsHelper(), listView, view!!.findViewById(R.id.see_details)) }, 500)
        }
    }

    protected fun buildCardAdapter(bundle: Bundle?): CardItemGroup {
        val listener = CardDetailAdapter(requireActivity(), this)
        return CardItemGroup(content, listener)
    }

    private fun readArguments() {
        arguments?.apply {
            // A missing card fails fast. A missing itemIndex reads as 0. If arguments itself is
            // null, nothing is assigned and content stays uninitialized.
            content = getParcelable("card") ?: throw IllegalStateException("Missing bundle argument KEY_CARD")
            itemIndex = getInt("itemIndex")
        }
    }

    inner class CardDetailAdapter(activity: Activity, fragment: RecyclerFragment<*>) : ZoomGalleryLauncher(activity, fragment, detailHelper()!!, metricsHelper()!!, screenName) {
        override fun onItemExtraAction(view: ItemHolder, item: ContentItem?, vararg args: Any?) {
            // With no item, the host activity's updateScreenshotFlag result is used when the host
            // is a SlideDetailGrandRoundsV2Activity. Only the first three extra args are
            // forwarded. MediaCardItemBinder sends exactly three: the image view, the download
            // size ordinal and the image size.
            super.onItemExtraAction(view, item ?: (activity as? SlideDetailGrandRoundsV2Activity)?.updateScreenshotFlag(), itemIndex, args[0], args[1], args[2], true)
        }

        override fun onCaseUpdated(case: ContentItem?) {
        }

        override fun onCardAction(holder: ItemHolder, card: Card, option: Int) {
            // Option indexes at or past the number of choices are ignored. With 4 choices, index 4
            // returns here.
            if (option >= content.quiz.choices.size) return

            val selectedOption = content.quiz.choices[option]
            view!!.findViewById<QuizV2Container>(R.id.quizContainer).onOptionSelected(selectedOption)
            metricsHelper()?.logQuizButtonTap(content.id, content.quiz.id, selectedOption.id, "quizOption", this@CardDetailFragment2.screenName)
        }

        override fun onTextClick(holder: ItemHolder, content: Any, username: String) {
            spanDelegate.onTextClick(holder, content, username)
        }

        override fun onLinkClick(holder: ItemHolder, content: Any, hashTag: String) {
            spanDelegate.onLinkClick(holder, content, hashTag)
        }
    }
}
