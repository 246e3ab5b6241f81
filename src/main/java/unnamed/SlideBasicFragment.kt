/*
 * Shows one slide in a slide pager: a media area chosen by the view model, body text and a pulsing
 * "see more" arrow that fades out as the user scrolls toward the end of the body. onCreateView
 * binds the SlideViewModel and inflates the media stub. onStart adds the scroll, layout, touch and
 * click listeners, and onStop removes the two ViewTreeObserver listeners. Video playback follows
 * both the lifecycle and the pager's visibility hint: onResume attaches the player and plays it
 * only on the visible page, while onPause and hiding pause it. Every pause through releasePlayer,
 * and each ended playback, reports the watched position through the view model.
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

import com.caltevik.android.R
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.ui.screens.cme.slides.pager.CmeSlidesPagerActivity
import com.caltevik.android.ui.screens.video.FullscreenVideoActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ui.PlayerView

import kotlinx.coroutines.launch

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Fragment that displays a basic slide with its media and body text
 */
class SlideBasicFragment : BaseScreenFragment() {

    companion object

    private lateinit var binding: SlideDataBinding
    private lateinit var viewModel: SlideViewModel
    /**
     * Added to the player in preparePlayer (onResume) and removed in onPause, so each resume is
     * paired with a removal.
     */
    private lateinit var videoListener: PlayerEventListener
    /**
     * Ease-out curve shared by both halves of the arrow animation.
     */
    private val seeMoreInterpolator = PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f)
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.slide_basic, container, false)

        // The slide is mandatory; a missing argument fails fast before any view-model work.
        val slide = arguments?.getParcelable<Slide>("slide")
            ?: throw IllegalStateException("Missing bundle argument KEY_SLIDE")
        val contentID = arguments?.getString("contentID");

        val homeButtonText = arguments?.getString("homeButtonText");

        val apiViewModelFactory = ApiViewModelFactory(requireContext())
        viewModel = ViewModelProviders.of(this, apiViewModelFactory).get(SlideViewModel::class.java)
        // initialize must run before any view-model call that reads slide, including
        // getMediaLayoutId below.
        viewModel.initialize(slide, contentID)
        if(homeButtonText != null)
        {
            viewModel.setButtonText(homeButtonText)
        }

        binding.lifecycleOwner = this
        binding.slideData = viewModel
        // The layout resource must be set before inflate; the view model picks the Vimeo or
        // YouTube media layout from the first media item's type.
        binding.media.viewStub?.layoutResource = viewModel.getMediaLayoutId()
        binding.media.viewStub?.inflate()
        observeActions()

        // A playback that reaches the end reports the watched position right away, without waiting
        // for a pause.
        videoListener = object : PlayerEventListener() {
            override fun onPlayerStateChanged(
                eventTime: AnalyticsListener.EventTime,
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
                if (playbackState == Player.STATE_ENDED) {
                    viewModel.trackVideoView()
                }
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        setTouchListeners()
        setupSeeMore()
        setPlayerClickListener()
    }

    override fun onStop() {
        super.onStop()
        // Undoes the registrations made in setupSeeMore; otherwise every onStart would add another
        // pair of listeners to the same observer.
        scrollChangedListener?.let { binding.scrollView.viewTreeObserver?.removeOnScrollChangedListener(it) }
        globalLayoutListener?.let { binding.scrollView.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        scrollChangedListener = null
        globalLayoutListener = null
    }

    /**
     * The pager's visibility hint starts or pauses video, so only the page on screen plays.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            playIfVisible()
        } else {
            releasePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        releasePlayer()
        // The guard skips cleanup if the view model was never set up, for example when
        // onCreateView threw on a missing slide.
        if (::viewModel.isInitialized) {
            viewModel.getMediaItem()?.videoUrl?.let { videoUrl ->
                VideoPlayerHolder.getOrCreate(videoUrl).getPlayer()?.removeAnalyticsListener(videoListener)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        preparePlayer()
        playIfVisible()
    }

    /**
     * Precondition: when the media item has a video URL, the inflated media root must be a
     * PlayerView, or the cast throws.
     */
    private fun preparePlayer() {
        if (::viewModel.isInitialized) {
            val mediaView = binding.media.root
            viewModel.getMediaItem()?.videoUrl?.let { videoUrl ->
                VideoPlayerHolder.getOrCreate(videoUrl)
                    .attach(mediaView.context, mediaView as PlayerView)
                VideoPlayerHolder.getOrCreate(videoUrl)
                    .getPlayer()?.addAnalyticsListener(videoListener)
            }
        }
    }

    /**
     * Besides pausing, this logs the current playback position each time, through hiding or
     * onPause.
     */
    private fun releasePlayer() {
        if (::viewModel.isInitialized) {
            val videoUrl = viewModel.getMediaItem()?.videoUrl
            if (videoUrl != null) {
                VideoPlayerHolder.getOrCreate(videoUrl).pause()
                viewModel.trackVideoView()
            }
        }
    }

    private fun playIfVisible() {
        // Makes onResume start playback only on the page the user can see.
        if (!userVisibleHint) return
        if (::viewModel.isInitialized) {
            viewModel.getMediaItem()?.videoUrl?.let { videoUrl ->
                VideoPlayerHolder.getOrCreate(videoUrl).play()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListeners() {
        // Touches on the scroll view and body go to the pager's overlay listener when the host is
        // a CmeSlidesPagerActivity; under any other host nothing is set.
        val pagerActivity = activity as? CmeSlidesPagerActivity
        pagerActivity?.getOverlayTouchListener()?.let {
            binding.scrollView.setOnTouchListener(it)
            binding.body.setOnTouchListener(it)
        }
    }

    private fun setPlayerClickListener() {
        val playerView = binding.media.root as? PlayerView
        if (playerView != null) {
            playerView.findViewById<View>(R.id.videoViewButton).setOnClickListener { launchFullscreenVideo() }
        }
    }

    private fun setupSeeMore() {
        val bodyText: TextView = binding.body
        val playerView = binding.media.root
        val seeMoreLayout: FrameLayout = binding.seeMoreLayout
        val seeMoreImage: ImageView = binding.seeMoreImage
        val scrollView: ScrollView = binding.scrollView

        // Recomputed on every scroll and layout pass. Example: body bottom 1200 px and visible
        // bottom (scrollY plus height) 1150 px gives alpha (1200−1150)/100 = 0.5. Once the visible
        // bottom reaches the body bottom, alpha is 0 and the arrow stops taking clicks. The layout
        // sits moveUpDistance above whichever is higher, the visible bottom or the media bottom.
        fun updateSeeMoreLayout() {
            if (!isAdded || playerView == null) return
            val bottom = scrollView.scrollY + scrollView.height.toFloat()
            // With a blank body the media is the last thing to reveal
            val bodyBottom: Float = if (viewModel.getBasicFields()?.body?.isBlank() == true)
                // When the body has text, the target is the body's top plus 50 px.
                playerView.y + playerView.height else bodyText.y + 50
            val seeMoreImageTop = playerView.y + playerView.height
            val moveUpDistance = seeMoreLayout.height + DensityUtils.dpToPx(12f, requireContext())
            seeMoreLayout.alpha = (bodyBottom - bottom).coerceIn(0f, 100f) / 100
            seeMoreImage.isClickable = seeMoreLayout.alpha != 0f
            seeMoreLayout.y = min(bottom, seeMoreImageTop) - moveUpDistance
        }
        val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateSeeMoreLayout() }
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateSeeMoreLayout() }
        scrollChangedListener = scrollListener
        globalLayoutListener = layoutListener
        scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        scrollView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        seeMoreImage.setOnClickListener { scrollToBody() }
        // Starts the endless up/down arrow loop.
        animateSeeMoreArrowUp()
    }

    private fun observeActions() {
        // Observed with the fragment as owner. CTA opens the slide's external link and HOME closes
        // the host activity; any other action is ignored.
        viewModel.navigationEvents.observe(this, EventObserver<BaseSlideViewModel.NavigationAction> {
            when (it) {
                BaseSlideViewModel.NavigationAction.CTA -> openExternalLink()
                BaseSlideViewModel.NavigationAction.HOME -> closeActivity()
                else -> Unit
            }
        })
    }

    /**
     * Moves the arrow up by 8 dp while it fades to half alpha over one second. The end action
     * starts the downward half, and the loop ends once the fragment is detached.
     */
    private fun animateSeeMoreArrowUp() {
        if (!isAdded) return
        val moveUpDistance = DensityUtils.dpToPx(-8f, requireContext())
        launch {
            binding.seeMoreImage.animate().alpha(0.5f).translationY(moveUpDistance).setDuration(1000L).setInterpolator(seeMoreInterpolator).withEndAction {
                animateSeeMoreArrowDown()
            }
        }
    }

    /**
     * Returns the arrow to rest at full alpha, then starts the upward half again.
     */
    private fun animateSeeMoreArrowDown() {
        if (!isAdded) return
        launch {
            binding.seeMoreImage.animate().alpha(1f).translationY(0f).setDuration(1000L).setInterpolator(seeMoreInterpolator).withEndAction {
                animateSeeMoreArrowUp()
            }
        }
    }

    private fun scrollToBody() {
        // With a blank body the scroll stops at the media's bottom edge; otherwise it stops 60 dp
        // above the body's top so the body lands a little below the top edge.
        val bodyBottom = if (viewModel.getBasicFields()?.body?.isBlank() == true)
            binding.media.root.y + binding.media.root.height else binding.body.y - DensityUtils.dpToPx(60f, requireContext())
        binding.scrollView.smoothScrollTo(0, bodyBottom.roundToInt())
    }

    private fun launchFullscreenVideo() {
        if (!isAdded) return
        val url = viewModel.getMediaItem()?.videoUrl ?: return
        val mediaView = binding.media.root
        // The inline player is paused before the fullscreen activity opens.
        VideoPlayerHolder.getOrCreate(url).pause()
        activity?.let { activity ->
            val intent = Intent(activity, FullscreenVideoActivity::class.java)
            intent.putExtra(VideoPlayerHolder.VIDEO_URI_KEY, url)
            // The media view is the shared element under the transition name "video".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, mediaView, "video"
            ).toBundle()
            activity.startActivity(intent, options)
        }
    }

    private fun openExternalLink() {
        if (!isAdded) return
        // A missing external link, or fields that are not SlideFieldsBasic, makes a CTA do
        // nothing.
        viewModel.getBasicFields()?.externalLink?.let {
            val activity = requireActivity()
            LinkOpener.openLink(activity, requireContext(), it)
        }
    }

    private fun closeActivity() {
        if (!isAdded) return
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
