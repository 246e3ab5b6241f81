/*
 * Shows one question slide: it inflates a data-bound layout, binds the slide and content ID to a
 * SlideQuestionViewModel, fills in a media stub and adds one option view per question option. A
 * video, when the media item has a URL, runs through a shared VideoPlayerHolder entry keyed by
 * that URL. The player is attached and an analytics listener added in onResume, and the listener
 * is removed in onPause. A "see more" arrow is recomputed on every scroll and layout pass through
 * listeners registered in onStart and removed in onStop. View-model navigation events either open
 * the slide's external link or finish the host activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.contentitemv3.QuestionOption
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.ui.screens.cme.slides.pager.CmeSlidesPagerActivity
import com.caltevik.android.ui.screens.video.FullscreenVideoActivity
import com.caltevik.android.ui.widgets.view.SlideQuestionOptionView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

class SlideQuestionFragment : BaseScreenFragment() {

    /**
     * Set in onCreateView; the video helpers check isInitialized because setUserVisibleHint can
     * run before the view exists.
     */
    private lateinit var viewModel: SlideQuestionViewModel
    private lateinit var binding: QuestionBindingBase

    private lateinit var videoListener: PlayerEventListener

    /**
     * Kept so onStop can remove exactly the observers added in onStart; otherwise each restart
     * would stack another pair.
     */
    private var seeMoreScrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var seeMoreGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Ease-out curve shared by both halves of the arrow bob animation.
     */
    private val interpolator = PathInterpolatorCompat.create(0f, 0f, .58f, 1f)

    // Fades in the "see more" arrow while content is still below the visible area and keeps it above the media bottom.
    class SeeMoreUpdater(
        private val fragment: SlideQuestionFragment,
        private val mediaView: View?,
        private val scrollView: ScrollView,
        private val bodyText: TextView,
        private val seeMoreLayout: FrameLayout,
        private val seeMoreImage: ImageView) : () -> Unit {

        // Lets the updater be passed wherever a plain function is expected.
        override fun invoke() {
            this.updateSeeMore()
        }

        fun updateSeeMore() {
            // Does nothing once the fragment is detached, because viewModel and requireContext are
            // needed below.
            if (fragment.isAdded && mediaView != null) {
                val scrollY = scrollView.scrollY
                val scrollBottom = scrollY + scrollView.height
                val questionFields = fragment.viewModel.getQuestionFields()
                val body = questionFields?.body
                // With a non-blank body the target is the media view's bottom edge; otherwise it
                // is 50px below the body text's top.
                val contentTop =
                    if (questionFields != null && body != null && body.isNotBlank()) {
                        mediaView.y + mediaView.height
                    } else {
                        bodyText.y + 50
                    }
                val mediaTop = mediaView.y + mediaView.height
                val seeMoreHeight =
                    seeMoreLayout.height + 12f.dpToPx(fragment.requireContext())

                // Worked example: contentTop 1500 and scrollBottom 1450 give distance 50 and alpha
                // 0.5. At distance 100 or more alpha is 1. Once the visible bottom reaches the
                // target, alpha is 0.
                val distanceFromContent = contentTop - scrollBottom.toFloat()
                val alpha = distanceFromContent.coerceIn(0f, 100f) / 100f
                seeMoreLayout.alpha = alpha
                // A fully faded arrow stops taking clicks, so an invisible view cannot trigger
                // scrollToContent.
                seeMoreImage.isClickable = (seeMoreLayout.alpha != 0f)
                // Pins the arrow's bottom, plus a 12dp margin, to whichever is higher: the visible
                // bottom or the media view's bottom edge.
                seeMoreLayout.y = min(scrollBottom.toFloat(), mediaTop) - seeMoreHeight
            }
        }
    }

    /**
     * Both listener classes forward to the same updater, so scrolling and relayout follow one
     * positioning rule.
     */
    class ScrollChangedListener(private val updater: SeeMoreUpdater) : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            updater.updateSeeMore()
        }
    }

    class GlobalLayoutListener(private val updater: SeeMoreUpdater) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            updater.updateSeeMore()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.slide_question, container, false)

        // Both the slide and the content ID are required and fail fast if absent; the home button
        // text is optional.
        val slide = arguments?.getParcelable<Slide>("slide") ?: throw IllegalStateException("Missing bundle argument KEY_SLIDE")
        val contentId = arguments?.getString("contentID") ?: throw IllegalStateException("Missing bundle argument KEY_CONTENT_ID")
        val homeButtonText = arguments?.getString("homeButtonText")

        // The factory needs a Context, so the view model is created here rather than at
        // construction.
        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(requireContext())).get(SlideQuestionViewModel::class.java)
        viewModel.bind(slide, contentId)

        if (homeButtonText != null) {
            viewModel.setLinkUrl(homeButtonText)
        }

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // The stub's layout must be set before inflate; afterwards binding.media.root is the
        // inflated media view used by the video and see-more code.
        binding.media.viewStub?.layoutResource = viewModel.getMediaLayoutRes()
        binding.media.viewStub?.inflate()

        observeEvents()

        // Logs a video view when playback reaches STATE_ENDED, in addition to the log written on
        // every pause.
        videoListener = object : PlayerEventListener() {
            override fun onPlayerStateChanged(
                state: AnalyticsListener.EventTime,
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                super.onPlayerStateChanged(state, playWhenReady, playbackState)
                if (playbackState == Player.STATE_ENDED) {
                    viewModel.logVideoView()
                }
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // These run on each start because onStop removes the see-more observers, and the options
        // container is cleared and rebuilt each time.
        setTouchListeners()
        setupSeeMore()
        setupFullscreenButton()
        populateOptions()
    }

    override fun onStop() {
        super.onStop()
        // Undoes setupSeeMore's registrations, then clears the fields so a later stop does not try
        // to remove them again.
        binding.scrollView.viewTreeObserver?.let { observer ->
            seeMoreScrollListener?.let { observer.removeOnScrollChangedListener(it) }
            seeMoreGlobalLayoutListener?.let { observer.removeOnGlobalLayoutListener(it) }
        }
        seeMoreScrollListener = null
        seeMoreGlobalLayoutListener = null
    }

    /**
     * In a pager only the visible page plays; hidden pages pause and log.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            playVideo()
        } else {
            pauseVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
        // Removes the listener added in updateVideoPlayer so a resume does not attach it twice to
        // the shared player.
        viewModel.getMediaItem()?.videoUrl?.let {
            VideoPlayerHolder.getOrCreate(it).getPlayer()?.removeAnalyticsListener(videoListener)
        }
    }

    override fun onResume() {
        super.onResume()
        // The player must be attached to this page's view before play is called.
        updateVideoPlayer()
        playVideo()
    }

    private fun updateVideoPlayer() {
        if (!::viewModel.isInitialized) {
            return
        }
        val view = binding.media.root
        viewModel.getMediaItem()?.videoUrl?.let {
            // The cast throws ClassCastException if the inflated media root is not a PlayerView
            // while a video URL is present.
            VideoPlayerHolder.getOrCreate(it).attach(view.context, view as PlayerView)
            VideoPlayerHolder.getOrCreate(it).getPlayer()?.addAnalyticsListener(videoListener)
        }
    }

    private fun pauseVideo() {
        if (!::viewModel.isInitialized) {
            return
        }
        viewModel.getMediaItem()?.videoUrl?.let {
            VideoPlayerHolder.getOrCreate(it).pause()
            viewModel.logVideoView()
        }
    }

    private fun playVideo() {
        // Keeps an off-screen page from starting playback when it resumes.
        if (!userVisibleHint) {
            return
        }
        if (!::viewModel.isInitialized) {
            return
        }
        viewModel.getMediaItem()?.videoUrl?.let {
            VideoPlayerHolder.getOrCreate(it).play()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListeners() {
        // Only a CmeSlidesPagerActivity host supplies an overlay listener; under any other host no
        // touch listener is set.
        val screenshotFlagListener: View.OnTouchListener? =
            (activity as? CmeSlidesPagerActivity)?.getOverlayTouchListener()
        screenshotFlagListener?.let {
            binding.scrollView.setOnTouchListener(screenshotFlagListener)
            binding.body.setOnTouchListener(screenshotFlagListener)
        }
    }

    private fun setupFullscreenButton() {
        val view = binding.media.root
        (view as? PlayerView)?.let {
            // The fullscreen control is looked up inside the PlayerView, so non-video media gets
            // no handler.
            it.findViewById<View>(R.id.exo_fullscreen).setOnClickListener { openFullscreenVideo() }
        }
    }

    private fun setupSeeMore() {
        val bodyText = binding.body
        val mediaView = binding.media.root
        val seeMoreLayout = binding.seeMoreLayout
        val seeMoreImage = binding.seeMoreImage
        val scrollView = binding.scrollView

        val seeMoreUpdater = SeeMoreUpdater(this, mediaView, scrollView, bodyText, seeMoreLayout, seeMoreImage)

        val scrollListener = ScrollChangedListener(seeMoreUpdater)
        val globalLayoutListener = GlobalLayoutListener(seeMoreUpdater)

        scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        scrollView.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        seeMoreScrollListener = scrollListener
        seeMoreGlobalLayoutListener = globalLayoutListener

        seeMoreImage.setOnClickListener { scrollToContent() }

        // Starts an endless up-and-down loop: each half's end action starts the other half.
        animateSeeMoreArrowUp()
    }

    private fun populateOptions() {
        binding.optionsContainer.removeAllViewsInLayout()

        // Only the first option is built with true as the last constructor argument.
        viewModel.getOptions().forEachIndexed { index: Int, option: QuestionOption ->
            val width = index == 0
            val optionView = SlideQuestionOptionView(requireContext(), this, viewModel, option, width)
            binding.optionsContainer.addView(optionView)
        }
    }

    private fun observeEvents() {
        viewModel.navigationEvents.observe(this, EventObserver { action: BaseSlideViewModel.NavigationAction ->
            when (action) {
                BaseSlideViewModel.NavigationAction.CTA -> openExternalLink()
                BaseSlideViewModel.NavigationAction.HOME -> finishActivity()
            }
        })
    }

    private fun animateSeeMoreArrowUp() {
        if (!isAdded) {
            return
        }

        // Negative dp moves the arrow up by 8dp, converted for the current screen density.
        val distancePx: Float = (-8f).dpToPx(requireContext())
        // The isAdded check at the top of each half is what ends the loop after the fragment
        // detaches.
        launch {
            binding.seeMoreImage.animate()
                .alpha(0.5f)
                .translationY(distancePx)
                .setDuration(1000)
                .setInterpolator(interpolator)
                .withEndAction { animateSeeMoreArrowDown() }
        }
    }

    private fun animateSeeMoreArrowDown() {
        if (!isAdded) {
            return
        }

        launch {
            binding.seeMoreImage.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(1000)
                .setInterpolator(interpolator)
                .withEndAction { animateSeeMoreArrowUp() }
        }
    }

    private fun scrollToContent() {
        val questionFields = viewModel.getQuestionFields()
        val body = questionFields?.body
        // Mirrors the target in SeeMoreUpdater. A non-blank body scrolls to the media view's
        // bottom; otherwise it scrolls to 60dp above the body text.
        val contentTopY =
            if (questionFields != null && body != null && body.isNotBlank()) {
                binding.media.root.y + binding.media.root.height
            } else {
                binding.body.y - 60f.dpToPx(requireContext())
            }

        binding.scrollView.smoothScrollTo(0, contentTopY.roundToInt())
    }

    private fun openFullscreenVideo() {
        if (!isAdded) {
            return
        }

        viewModel.getMediaItem()?.videoUrl?.let {
            val view = binding.media.root
            // Pauses the shared player before handing the URL to the fullscreen activity under
            // VIDEO_URI_KEY.
            VideoPlayerHolder.getOrCreate(it).pause()
            val activity = activity ?: return
            val intent: Intent = Intent(activity, FullscreenVideoActivity::class.java)
                .putExtra(VideoPlayerHolder.VIDEO_URI_KEY, it)

            // Shared-element transition from the media view, using the transition name "video".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "video")
            activity.startActivity(intent, options.toBundle())
        }
    }

    private fun openExternalLink() {
        if (!isAdded) {
            return
        }
        // Nothing opens when the question fields or their external link are null.
        viewModel.getQuestionFields()?.externalLink?.let {
            LinkOpener.openLink(requireActivity(), requireContext(), it)
        }
    }

    private fun finishActivity() {
        if (!isAdded) {
            return
        }

        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
