/*
 * Full-screen dialog that pages through the what's-new cards named in its arguments. It asks the
 * view model to build the card list, then binds a ViewPager to it and keeps the two in step: page
 * swipes update the view model's index, and index changes from the view model scroll the pager.
 * One-off events from the view model open the main activity on a given action, show a verification
 * prompt, or close the dialog.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.ui.screens.main.MainActivity
import kotlin.math.roundToInt

class WhatsNewDialog : BaseDialogFragment() {
    private lateinit var viewPagerAdapter: OnboardingPagerAdapter
    private lateinit var viewModel: WhatsNewViewModel
    private lateinit var binding: ProgressPagerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_whatsnew_wizard, container, false)

        // The factory is needed because the view model takes constructor arguments; the instance
        // is scoped to this fragment.
        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(requireContext()))
            .get(WhatsNewViewModel::class.java)
        val arguments = arguments
        if (arguments != null) {
            // The dialog cannot run without this list, so every path that lacks it reaches the
            // exception below.
            val whatsNewKeys = arguments.getStringArrayList("KEY_WHATS_NEW_KEYS")
            if (whatsNewKeys != null) {
                val whatsNewKeysList = whatsNewKeys.toList()
                if (whatsNewKeysList != null) {
                    // Must run before bindViewPager, which reads availableCards with a non-null
                    // assertion and uses the index set here.
                    viewModel.loadWhatsNewCards(whatsNewKeysList)
                    binding.lifecycleOwner = this
                    binding.viewModel = viewModel
                    observeViewModel()

                    bindViewPager()
                    return binding.root
                }
            }
        }
        throw IllegalStateException("Missing bundle argument KEY_WHATS_NEW_KEYS")
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it is stretched here to cover the whole screen.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun bindViewPager() {
        viewPagerAdapter = OnboardingPagerAdapter(viewModel.availableCards.value!!, childFragmentManager)

        binding.pager.adapter = viewPagerAdapter
        // loadWhatsNewCards has just moved the index to 0 in onCreateView, so this normally starts
        // on the first page; a null index also falls back to 0.
        binding.pager.currentItem = viewModel.currentIndex.value ?: 0
        // 10dp converted to pixels, or 20px if the pager has no context.
        binding.pager.pageMargin = binding.pager.context?.let {
            DensityUtils.dpToPx(10f, it).roundToInt()
        } ?: 20

        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            var isFirstScroll = true

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // onPageSelected is not reported for the page shown first, so the first scroll
                // callback marks that card as shown, once for this listener.
                if (isFirstScroll) {
                    // Null when the card's fragment has not been created yet, and then nothing is
                    // marked.
                    viewPagerAdapter.getCachedCardFragment(position)?.onCardShown()
                    isFirstScroll = false
                }
            }

            override fun onPageSelected(position: Int) {
                // Writing the index back makes the currentIndex observer set the pager to the page
                // it already shows; setCurrentIndex ignores an unchanged index, so this cannot
                // loop.
                viewModel.setCurrentIndex(position)
                viewPagerAdapter.getCachedCardFragment(position)?.onCardShown()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.progressBar.viewPager = binding.pager
    }

    private fun observeViewModel() {
        // Observed with the view's lifecycle, so these handlers stop when the view is destroyed.
        viewModel.events.observe(viewLifecycleOwner, FunctionObserver { event ->
            when (event) {
                WhatsNewViewModel.WhatsNewEvent.SEE_IMPACT -> launchProfile()
                WhatsNewViewModel.WhatsNewEvent.VERIFICATION_DIALOG -> showVerificationPrompt()
                WhatsNewViewModel.WhatsNewEvent.SEE_CME_HUB -> launchCmeHub()
                WhatsNewViewModel.WhatsNewEvent.FINISH -> dismiss()
                else -> {}
            }
        })

        viewModel.currentIndex.observe(viewLifecycleOwner, Observer {
            // A null index is skipped rather than scrolling.
            it ?: return@Observer
            scrollToPage(it)
        })
    }

    private fun scrollToPage(index: Int) {
        binding.pager.currentItem = index
    }

    private fun launchProfile() {
        // requireContext throws once the fragment is detached, so an event that arrives late is
        // dropped instead.
        if (isAdded) {
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.action = "ACTION_PROFILE"
            // CLEAR_TOP removes the activities above an existing main activity instance before the
            // intent reaches it; the dialog is dismissed after the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            dismiss()
        }
    }

    private fun launchCmeHub() {
        // Same guard, flags and dismissal as launchProfile, with a different action.
        if (isAdded) {
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.action = "ACTION_CME"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            dismiss()
        }
    }

    private fun showVerificationPrompt() {
        if (!isAdded) return

        // With a request already open, the message gains a second paragraph and only the cancel
        // button is offered; otherwise a second button leads to the impact-factor explanation.
        val hasOpenVerificationRequest = Profile.getInstance().user.hasOpenVerificationRequest
        val title = if (hasOpenVerificationRequest) {
            "${getString(R.string.verify_to_access_data)}\n\n${getString(R.string.you_will_not_have_to_pay)}"
        } else {
            getString(R.string.verify_to_access_data)
        }

        AppAlertDialog.Builder(requireContext()).apply {
            setMessage(title)
            setNegativeButton(R.string.cancel, NoOpClickListener)
            if (!hasOpenVerificationRequest) {
                setPositiveButton(R.string.about_impact_factor) { _: DialogInterface, _: Int ->
                    showAboutImpactFactor()
                }
            }
        }.show()
    }

    private fun showAboutImpactFactor() {
        // Passes the application object rather than this fragment's context, so this call does not
        // depend on the fragment still being attached.
        VerifyPrompt.getInstance().showVerification(Figure1Application.getInstance(), "AboutImpactFactor")
    }

    /**
     * One shared listener that does nothing, used as the cancel button's handler.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // No-op
        }
    }

    companion object {

    }
}
