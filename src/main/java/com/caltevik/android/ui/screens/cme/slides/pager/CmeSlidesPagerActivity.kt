/*
 * Pages through the slides of a bundle passed in the launch intent, logs each viewed slide and
 * each button-driven move through a metrics helper, and drives a collapsible disclaimer panel.
 * onCreate must parse the intent extras before the pager is set up, because the adapter and the
 * page listener read slidesBundle and contentID. The view model supplies events: a banner event
 * inflates a tutorial overlay, a banner click opens a link, and a button click toggles the
 * disclaimer. The isiExpanded flag is shared by the toggle, the back key and the global layout
 * callback, and that callback collapses the panel on each layout pass.
 */
package com.caltevik.android.ui.screens.cme.slides.pager

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.view.animation.PathInterpolatorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.caltevik.android.R
import com.caltevik.android.api.content.contentitemv3.Bundle
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.ui.infrastructure.activity.BaseActivity
import com.caltevik.android.ui.widgets.view.ViewPagerContinuousProgressBar

import unnamed.ApiSessionViewModelFactory
import unnamed.BaseLayoutBinding
import unnamed.CmeSlidesPagerAdapter
import unnamed.FunctionObserver
import unnamed.SlideIsiViewModel
import unnamed.SwipeNavigationListener
import unnamed.MetricsHelper
import unnamed.isiBanner
import unnamed.isiDisclaimer
import unnamed.isiExpandButton
import unnamed.tutorialStub
import unnamed.viewPager

@Suppress("PrivatePropertyName")
class CmeSlidesPagerActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {

        /**
         * Callers must put a parcelable bundle and a string under these two keys, or
         * parseIntentExtras throws.
         */
        private const val KEY_SLIDES_BUNDLE = "slidesBundle"
        private const val KEY_SLIDES_CONTENT_ID = "contentID"

    }

    private lateinit var binding: BaseLayoutBinding
    private lateinit var viewModel: SlideIsiViewModel

    private lateinit var slidesBundle: Bundle
    private lateinit var contentID: String
    /**
     * setIsiExpanded only applies a state to the views and does not store it, so each caller
     * updates this flag first.
     */
    private var isiExpanded = false

    private val metricsHelper by lazy {
        MetricsHelper(this)
    }

    /**
     * Built on first use, so the home button and the back key reuse one dialog; the positive
     * button finishes the activity.
     */
    private val exitDialog by lazy {
        AlertDialog.Builder(this)
                .setTitle(R.string.cme_exit_dialog_message)
                .setPositiveButton(R.string.cme_exit_dialog_quit, { _, _ -> finish() })
                .setNegativeButton(R.string.cme_exit_dialog_cancel, DismissDialogListener)
                .create()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(this))
                .get(SlideIsiViewModel::class.java)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_cme_slides_pager)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Must run before setupIsiBanner, which builds the adapter from these fields; if the
        // intent has no extras at all, the block is skipped and the first read of slidesBundle
        // fails as an uninitialized lateinit property.
        parseIntentExtras()

        setupIsiBanner()

        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Added in onStart and removed in onStop, so the panel is only forced closed by layout
        // passes while the activity is visible.
        binding.isiDisclaimer.viewTreeObserver?.addOnGlobalLayoutListener(this)

        viewModel.onStart()
    }

    override fun onStop() {
        binding.isiDisclaimer.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        super.onStop()
    }

    // Keep the disclaimer collapsed whenever the layout changes
    override fun onGlobalLayout() {
        isiExpanded = false
        setIsiExpanded(false, false)
    }

    private fun parseIntentExtras() {

        intent.extras?.run {

            slidesBundle = getParcelable<Bundle>(KEY_SLIDES_BUNDLE)
                    ?: throw IllegalStateException("Missing bundle argument KEY_SLIDES_BUNDLE")

            contentID = getString(KEY_SLIDES_CONTENT_ID)
                    ?: throw IllegalStateException("Missing bundle argument KEY_SLIDES_CONTENT_ID")
        }

    }

    private fun observeViewModel() {

        viewModel.getBannerEvent().observe(this, FunctionObserver {
            showTutorial()
        })

        viewModel.getClickEvent().observe(this, FunctionObserver {
            when (it) {
                SlideIsiViewModel.IsiAction.ISI_BANNER -> launchLink()
                SlideIsiViewModel.IsiAction.ISI_BUTTON -> toggleIsi()
            }
        })

    }

    private fun showTutorial() {

        // viewStub is null once the stub has been inflated, so a repeated banner event does not
        // inflate it again; the inflated root is hidden on tap.
        binding.tutorialStub.viewStub?.inflate()
        binding.tutorialStub.root?.setOnClickListener(HideTutorialClickListener)

    }

    private fun setupIsiBanner() {
        // OR-ing keeps the existing paint flags and adds only the underline.
        binding.isiBanner.paintFlags = binding.isiBanner.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        setupViewPager()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            exitDialog.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first collapses an open disclaimer with animation; only a second press, with the
        // panel closed, asks to exit.
        if (isiExpanded) {
            isiExpanded = false
            setIsiExpanded(isiExpanded, true)
        } else {
            exitDialog.show()
        }
    }

    private fun setupViewPager() {

        binding.viewPager.adapter = CmeSlidesPagerAdapter(slidesBundle, contentID, supportFragmentManager)

        with(binding.viewPager) {
            // Keeps up to four pages on each side of the current one alive.
            offscreenPageLimit = 4
            addOnPageChangeListener(pageListener)
        }

        // The progress bar is optional in the layout; when present, it is attached to the same
        // pager.
        findViewById<ViewPagerContinuousProgressBar?>(R.id.progress_bar)?.run {
            viewPager = binding.viewPager
        }

        // ViewPager does not report the page shown at start, so the listener is called by hand to
        // log slide 0 and pass it to the view model.
        pageListener.onPageSelected(0)
    }

    private fun openPreviousSlide() {
        val currentPosition = binding.viewPager.currentItem
        if (currentPosition > 0) {
            // Logged before the move, so the metric records the slide being left.
            metricsHelper.logSlideButtonTap(getCurrentSlideId(), "PreviousSlide", "CmeSlides")
            binding.viewPager.currentItem = currentPosition - 1

        }
    }

    private fun openNextSlide() {
        val currentPosition = binding.viewPager.currentItem

        // With 5 slides the last index is 4, so moves stop there; a null adapter counts as 0,
        // giving a limit of -1 that blocks every move.
        if (currentPosition < (binding.viewPager.adapter?.count ?: 0) - 1) {
            metricsHelper.logSlideButtonTap(getCurrentSlideId(), "NextSlide", "CmeSlides")
            binding.viewPager.currentItem = currentPosition + 1
        }
    }

    fun getOverlayTouchListener(): View.OnTouchListener {
        // Passes the full screen width in pixels as the tap length, along with the previous and
        // next actions.
        val tapLength = resources.displayMetrics.widthPixels
        return SwipeNavigationListener(this,
            tapLength,
            this::openPreviousSlide,
            this::openNextSlide)
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            val slide = getSlide(position)
            val bundleId = slidesBundle.id
            // A position past the end of the list logs empty id and type and leaves the view model
            // unchanged.
            val slideId = slide?.id ?: ""
            val slideType = slide?.type ?: ""
            metricsHelper.logSlideViewed("CmeSlides", contentID, bundleId, slideId, position, slideType)

            slide?.run {
                this@CmeSlidesPagerActivity.viewModel.setSlide(this, contentID)
            }
        }
    }

    private fun getCurrentSlideId(): String {
        return getSlide(binding.viewPager.currentItem)?.id ?: ""
    }

    private fun getSlide(position: Int): Slide? {
        return slidesBundle.slides.getOrNull(position)
    }

    private fun launchLink() {
        // The cast throws if the banner link value is null or not a String.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.getBannerLink().value as String))
        startActivity(intent)
    }

    private fun toggleIsi() {
        isiExpanded = !isiExpanded

        setIsiExpanded(isiExpanded, true)
    }

    private fun setIsiExpanded(isExpanded: Boolean, animated: Boolean) {
        // Expanded gives rotation 180 and translation 0; collapsed rotates the button back to 0
        // and shifts the panel down by getIsiOffset.
        val buttonRotationY = if (isExpanded) 180f else 0f
        val translationY = if (isExpanded) 0f else getIsiOffset()

        if (!animated) {
            binding.isiDisclaimer.translationY = translationY
            binding.isiExpandButton.rotation = buttonRotationY
        } else {
            // The button turns in 250 ms and the panel slides in 600 ms, both on the same
            // cubic-bezier curve.
            with(binding.isiExpandButton.animate()) {
                setDuration(250)
                rotation(buttonRotationY)
                setInterpolator(PathInterpolatorCompat.create(0.73f, 0f, 0.08f, 0.98f))
            }

            with(binding.isiDisclaimer.animate()) {
                setDuration(600)
                translationY(translationY)
                setInterpolator(PathInterpolatorCompat.create(0.73f, 0f, 0.08f, 0.98f))
            }
        }
    }

    private fun getIsiOffset(): Float {
        val peek = resources.getDimension(R.dimen.cme_isi_peek)
        // Example: a height of 400 px and a peek of 48 px give 352, so only 48 px of the panel
        // stays where it was laid out.
        return binding.isiDisclaimer.height - peek
    }

}
