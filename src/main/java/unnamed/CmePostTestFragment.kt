/*
 * Shows a post-test link slide and opens that link when the view model emits it. onCreateView
 * requires the "slide" and "contentID" arguments, passes both to the view model's init, binds the
 * layout and observes link events. onStart attaches the pager activity's overlay touch listener
 * when the host is CmeSlidesPagerActivity. For an emitted URL, MainActivity is started with
 * ACTION_CME and CLEAR_TOP first, then the URL is opened with ACTION_VIEW in a new task.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.contentitemv3.Slide
import com.caltevik.android.ui.screens.cme.slides.pager.CmeSlidesPagerActivity
import com.caltevik.android.ui.screens.main.MainActivity

class CmePostTestFragment : BaseScreenFragment() {

    private lateinit var viewModel: CmePostTestViewModel
    private lateinit var binding: FrontMatterBindingBase

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.slide_post_test_link, container, false)

        val slide = checkNotNull(arguments?.getParcelable<Slide>("slide")) {
            "Missing bundle argument KEY_SLIDE"
        }
        // Both arguments are required, and a missing one throws IllegalStateException with its
        // message.
        val contentId = checkNotNull(arguments?.getString("contentID")) {
            "Missing bundle argument KEY_CONTENT_ID"
        }

        // init runs on every onCreateView, so a view model kept by the provider is reset to the
        // current arguments.
        viewModel = ViewModelProviders.of(this, AppViewModelFactory(requireContext()))
            .get(CmePostTestViewModel::class.java)
            .apply { init(slide = slide, contentID = contentId) }

        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        observeLink()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        setupTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // The safe cast gives null for any other host, and then no listener is attached.
        val activity = activity as? CmeSlidesPagerActivity
        val touchListener = activity?.getOverlayTouchListener()

        if (touchListener != null) {
            binding.scrollView.setOnTouchListener(touchListener)
            binding.bodyText.setOnTouchListener(touchListener)
        }
    }

    private fun observeLink() {
        // Observed with the fragment itself as owner, so delivery follows the fragment lifecycle
        // rather than the view's.
        viewModel.events.observe(this, FunctionObserver { openUrl(it) })
    }

    private fun openUrl(url: String) {
        // startActivity on a fragment that is not added throws IllegalStateException, so the event
        // is dropped instead.
        if (!isAdded) return

        // MainActivity is started before the viewer intent, so the viewer is launched after it.
        openMainActivity()

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK opens the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openMainActivity() {
        val intent = Intent(context, MainActivity::class.java)
        intent.action = "ACTION_CME"
        // CLEAR_TOP finishes activities above an existing MainActivity in the task, such as the
        // slides pager.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    companion object
}
