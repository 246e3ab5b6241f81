/*
 * Runs a tabbed home feed: a ViewPager of feed pages from HomePagerAdapter whose tabs follow the
 * view model's group memberships, plus an upload menu and an options menu built from HomeViewModel
 * state. onCreateView binds the layout and builds the view model, and onViewCreated subscribes to
 * its LiveData. Each change to menu-related data invalidates the options menu, so
 * onCreateOptionsMenu rebuilds it from the current values. Tab and upload-button listeners are
 * attached in onStart and removed in onStop, while two broadcast receivers stay registered from
 * onCreate to onDestroy. Deep-link actions, language prompts and specialty changes become dialogs,
 * toasts or activity launches.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.SchemaAction
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.model.broadcast.ChangeBroadcastReceiver
import com.caltevik.android.ui.screens.categories.CategoriesActivity
import com.caltevik.android.ui.screens.prefs.LanguageActivity
import com.caltevik.android.ui.screens.queue.QueueActivity
import com.caltevik.android.ui.screens.specialty.LowSpecialtyActivity
import com.caltevik.android.ui.screens.upload.UploadActivity
import com.google.android.material.tabs.TabLayout

/**
 * Implements the tab listener itself, so addTabListener and removeListeners add and remove this
 * same instance.
 */
class HomeFragment  : BaseScreenFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Created on first access, which happens in setupPager during onCreateView or in the
     * screenName getter.
     */
    private val pagerAdapter: HomePagerAdapter by lazy { HomePagerAdapter(childFragmentManager) }
    private val startupDialogManager: WhatsNewManager by lazy { WhatsNewManager.getInstance() }
    private lateinit var binding: UploadMenuBinding
    private lateinit var viewModel: HomeViewModel
    private lateinit var uploadLauncher: UploadLauncher
    /**
     * Set on any tab unselect and never reset here; once true, updateSubcommunities stops moving
     * the pager to the view model's subcommunity index.
     */
    private var userSwitchedTab: Boolean = false
    /**
     * Last BaseFeedFragment seen at view creation or tab selection; updateUploadMenuVisibility
     * reads its verification requirement.
     */
    private var currentPage: BaseFeedFragment? = null

    /**
     * Stored so onOptionsItemSelected can match items by reference; each is assigned only when
     * onCreateOptionsMenu adds or finds it.
     */
    private var pendingCasesItem: MenuItem? = null
    private var featureFlagItem: MenuItem? = null
    private var queueItem: MenuItem? = null
    private var loginItem: MenuItem? = null

    override var screenName: String = "Home"
        get() {
            if (!isAdded) {
                return "Home"
            }
            // Uses the page at the pager's current position, falling back to "Home" when that page
            // is missing or not a BaseScreenFragment.
            val fragment = pagerAdapter.fragmentsByPosition[binding.viewPager.currentItem]
            return (fragment as? BaseScreenFragment)?.screenName ?: "Home"
        }

    private val englishCaseReceiver = object : BroadcastReceiver() {

        // Lives as long as the fragment, so only the first broadcast after onCreate is skipped:
        // broadcasts 1, 2 and 3 give counts 1, 2 and 3, and only the last two can load the prompt.
        private var count = 0

        override fun onReceive(context: Context, intent: Intent) {
            count++
            // The first broadcast is ignored
            if (count >= 2) {
                // A broadcast that arrives while not resumed is counted but dropped, not queued.
                if (isResumed) {
                    viewModel.loadLanguagePrompt()
                }
            }
        }
    }

    private val changeReceiver = ChangeBroadcastReceiver().apply {
        setListener(object : EmptyContentListener() {
            override fun onLanguagesChanged(languages: ArrayList<Language>) {
                super.onLanguagesChanged(languages)
                // After the base listener's handling, every created SwipeListFragment page reloads
                // its data.
                notifyChildRefresh()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Receivers outlive the view: they run from onCreate to onDestroy, which is why the
        // English-case receiver checks isResumed itself.
        registerReceivers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        val factory = ApiSessionViewModelFactory(requireContext())
        // Scoped to the fragment rather than its view, so the same HomeViewModel survives view
        // re-creation.
        viewModel = ViewModelProviders.of(this, factory).get(HomeViewModel::class.java)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        uploadLauncher = UploadLauncher(requireActivity())
        setHasOptionsMenu(true)
        // Must run before onViewCreated reads the pager's current item.
        setupPager()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets currentPage before any tab event fires, so the upload menu matches the initial
        // page; if that page is not created yet, currentPage keeps its old value.
        val fragment = pagerAdapter.fragmentsByPosition[binding.viewPager.currentItem] as? BaseFeedFragment
        if (fragment != null) {
            currentPage = fragment
            updateUploadMenuVisibility()
        }
        // Observed once per view: viewLifecycleOwner removes these observers when the view goes.
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
        // Paired with removeListeners in onStop, so tab events and upload taps are handled only
        // between onStart and onStop.
        addTabListener()
        setupUploadButtons()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.isLoggedIn()) {
            // Runs on every resume while logged in, passing "Onboarding" as the context.
            VerifyPrompt.getInstance().showVerification(context, "Onboarding")
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
        removeListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the LowSpecialtyActivity launch in applyPendingHighlight, whose
        // result carries PARAM_SPECIALTY.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val specialty = data.getParcelableExtra<Specialty>("PARAM_SPECIALTY")
            if (specialty != null) {
                viewModel.changeSpecialty(specialty)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Runs again after each refreshMenu, reading LiveData values directly; with a draft count
        // of 3, the pending item is the pendingCases string followed by " (3)".
        if (!isAdded) {
            return
        }
        inflater?.inflate(R.menu.menu_fragment_home_feed_default, menu)
        if (menu != null) {
            if (viewModel.hasDraftImages.value == true) {
                // Group 0, item id 0, order 1, pinned to the action bar.
                pendingCasesItem = menu.add(0, 0, 1, resources.getString(R.string.pendingCases) + " (" + viewModel.draftImageCount.value + ")")
                pendingCasesItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            if (viewModel.canModerate.value == true) {
                // A queued count of 5 gives the title "Queue(5)"; an unset count prints as null.
                queueItem = menu.add("Queue(" + viewModel.queuedImageCount.value + ')')
            }
            if (viewModel.loading.value == true) {
                featureFlagItem = menu.add("Feature Flag Overrides")
            }
            // The login item comes from the inflated XML, so it is found by id; its visibility is
            // set in onPrepareOptionsMenu.
            loginItem = menu.findItem(R.id.menu_login)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Visible only when restrictedUX is exactly false, so an unset value also hides it.
        loginItem?.isVisible = viewModel.restrictedUX.value == false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items that match no stored reference fall through to the base class's result.
        var handled = true
        when {
            (item === queueItem) -> openQueue()
            (item === pendingCasesItem) -> openDraftList()
            (item === loginItem) -> openCategories()
            (item == featureFlagItem) -> openFeatureFlagEditor()
        else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is treated as position 0; a page not yet created leaves currentPage
        // unchanged.
        val fragment = pagerAdapter.fragmentsByPosition[tab?.position ?: 0] as? BaseFeedFragment
        if (fragment != null) {
            currentPage = fragment
            updateUploadMenuVisibility()
        }
        // Selections between onStart and onResume, such as pager moves from updateSubcommunities,
        // are not tracked.
        if (isResumed) {
            val title = tab?.text ?: ""
            trackTab(title)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        userSwitchedTab = true
    }

    private fun setupPager() {
        binding.viewPager.adapter = pagerAdapter
        // Builds the tabs from the adapter's pages and keeps tab and pager selection in step.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun addTabListener() {
        binding.tabLayout.addOnTabSelectedListener(this)
    }

    private fun setupUploadButtons() {
        binding.uploadMenu.caseButtonClickListener = View.OnClickListener {
            // The metrics context is screenName, which resolves to the current page's name.
            metricsHelper?.logButtonTap(buttonName = "UploadCase", context = screenName)
            launchCaseUploadFlow(false)
        }

        binding.uploadMenu.pageButtonClickListener = View.OnClickListener {
            metricsHelper?.logButtonTap(buttonName = "UploadPagingCase", context = screenName)
            launchPagingUploadFlow(false)
        }
    }

    private fun observeViewModel() {
        // Only the language prompt and specialty toast events are acted on; other events are
        // ignored.
        viewModel.events.observe(viewLifecycleOwner, FunctionObserver { event ->
            when (event) {
                HomeViewModel.HomeEvent.LANGUAGE_PROMPT -> showLanguageDialogBox()
                HomeViewModel.HomeEvent.SPECIALTY_CHANGED_TOAST -> showSpecialtyToastMessage()
                else -> {
                }
            }
        })
        viewModel.unseenWhatsNew.observe(viewLifecycleOwner, Observer { showStartupDialogs() })
        // All menu-related sources route through refreshMenu, so the menu and upload menu are
        // recomputed together.
        viewModel.loading.observe(viewLifecycleOwner, Observer { refreshMenu() })
        viewModel.draftImageCount.observe(viewLifecycleOwner, Observer { refreshMenu() })
        viewModel.hasDraftImages.observe(viewLifecycleOwner, Observer { refreshMenu() })
        viewModel.canModerate.observe(viewLifecycleOwner, Observer { refreshMenu() })
        viewModel.queuedImageCount.observe(viewLifecycleOwner, Observer { refreshMenu() })
        viewModel.groupMemberships.observe(viewLifecycleOwner, Observer { updateSubcommunities() })
        viewModel.restrictedUX.observe(viewLifecycleOwner, Observer { refreshMenu() })
    }

    private fun refreshMenu() {
        // Invalidation reruns onCreateOptionsMenu and onPrepareOptionsMenu; the upload menu is
        // updated too because restrictedUX is one of the triggers.
        activity?.invalidateOptionsMenu()
        updateUploadMenuVisibility()
    }

    fun notifyChildRefresh() {
        // Reaches only pages the adapter has already created; pages of other types become null and
        // are skipped.
        for (fragment in pagerAdapter.fragments.map { it as? SwipeListFragment }) {
            fragment?.refreshData()
        }
    }

    fun onLogout() {
        // Forwards to each created page that is a BaseFeedFragment.
        for (fragment in pagerAdapter.fragments.map { it as? BaseFeedFragment }) {
            fragment?.onLogout()
        }
    }

    fun scrollToTop() {
        for (fragment in pagerAdapter.fragments.map { it as? BaseFeedFragment }) {
            fragment?.scrollToTop()
        }
    }

    override fun applyPendingHighlight() {
        // Local copy of the base class property allows a stable null check.
        val schemaAction = schemaAction
        if (schemaAction != null) {
            // In restricted mode it returns before super, so the pending action is never passed on
            // to the base class.
            if (viewModel.restrictedUX.value == true) {
                return
            }
            if (schemaAction.actionType == SchemaAction.SchemaActionType.Upload) {
                launchCaseUploadFlow(false)
            }
            else if (schemaAction.actionType == SchemaAction.SchemaActionType.ShareText) {
                // Share-text actions use the same case upload flow with the text flag set.
                launchCaseUploadFlow(true)
            }
            else if (schemaAction.actionType == SchemaAction.SchemaActionType.ChangeLowerSpecialty) {
                val intent = Intent(activity, LowSpecialtyActivity::class.java).apply {
                    // Sends the current user's specialty; the chosen one comes back through
                    // onActivityResult.
                    putExtra("PARAM_SPECIALTY", Profile.getInstance().user.specialty)
                }
                startActivityForResult(intent, 0)
            }
            // Reached for every action type, including those that launch nothing here.
            super.applyPendingHighlight()
        }
    }

    private fun removeListeners() {
        // Undoes onStart's setup so a stopped fragment neither tracks tabs nor launches uploads.
        binding.tabLayout.removeOnTabSelectedListener(this)
        binding.uploadMenu.caseButtonClickListener = null
        binding.uploadMenu.pageButtonClickListener = null
    }

    private fun updateSubcommunities() {
        // A null value keeps the previous subcommunities but still recomputes tab visibility and
        // the pager position.
        val subcommunities = viewModel.groupMemberships.value
        if (subcommunities != null) {
            pagerAdapter.subcommunities = subcommunities
        }
        // Tabs appear only with more than one subcommunity: a list of 3 shows them, a list of 1
        // hides them.
        binding.tabLayout.visibility = if (pagerAdapter.subcommunities.size > 1) View.VISIBLE else View.GONE
        if (!userSwitchedTab) {
            // Until a tab unselect has happened, each membership update moves the pager to the
            // view model's index.
            binding.viewPager.currentItem = viewModel.getSubcommunityIndex()
        }
    }

    private fun showStartupDialogs() {
        // Skipped when the host activity was started with PARAM_LOGIN_LINK true; otherwise the
        // manager decides whether anything is shown.
        if (!(activity != null && activity?.intent != null && requireActivity().intent.getBooleanExtra("PARAM_LOGIN_LINK", false))) {
            startupDialogManager.showWhatsNewIfNeeded(childFragmentManager)
        }
    }

    private fun updateUploadMenuVisibility() {
        // Hidden when restrictedUX is true or the current page requires verification. With no current
        // page, only restrictedUX decides.
        binding.uploadMenu.visibility = if (viewModel.restrictedUX.value == true || currentPage?.requiresVerification() == true) View.GONE else View.VISIBLE
    }

    private fun showLanguageDialogBox() {
        // A prompt event that arrives while not resumed is dropped.
        if (!isResumed) {
            return
        }
        val languageDialog = AlertDialog.Builder(context)
            .setTitle(R.string.languageSetup)
            .setMessage(R.string.languagePrompt)
            .setPositiveButton(R.string.languageChange) { _, _ ->
                val languageIntent = Intent(context, LanguageActivity::class.java).apply {
                    // The language list goes as an ArrayList extra, and PARAM_SAVE_IMMEDIATELY
                    // asks the screen to save right away.
                    putExtra("PARAM_LANGUAGES", toArrayList(viewModel.languages))
                    putExtra("PARAM_SAVE_IMMEDIATELY", true)
                }
                startActivity(languageIntent)
            }
            .setNegativeButton(R.string.languageIgnore, null)
            .create()
        // Touches outside the dialog don't dismiss it, so one of its buttons has to be chosen.
        languageDialog.setCanceledOnTouchOutside(false)
        languageDialog.show()
    }

    private fun showSpecialtyToastMessage() {
        if (isAdded) {
            Toast.makeText(requireContext(), R.string.changedSpecialty, Toast.LENGTH_SHORT).show()
        }
    }

    private fun trackTab(title: CharSequence) {
        // A title equal to Subcommunity.all.name logs "FeedTabAll"; a title "Cardio" logs
        // "FeedTabSubcommunityCardio".
        val page = if (title == Subcommunity.all.name) "FeedTabAll" else "FeedTabSubcommunity$title"
        metricsHelper?.logButtonTap(buttonName = page, context = screenName)
    }

    private fun openQueue() {
        startActivity(Intent(activity, QueueActivity::class.java))
    }

    private fun openDraftList() {
        val draftArguments = Bundle().apply {
            putSerializable("PARAM_ENTRY_PAGE", UploadActivity.EntryPage.DraftList)
        }
        // When the launcher returns no intent, nothing is started.
        val intent = uploadLauncher.createIntent(draftArguments)
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * The upload button always passes false; only a ShareText deep link passes true.
     */
    private fun launchCaseUploadFlow(textCase: Boolean) {
        val uploadArguments = Bundle().apply {
            putSerializable("PARAM_ENTRY_PAGE", UploadActivity.EntryPage.CaseUpload)
            putBoolean("PARAM_TEXT_CASE", textCase)
        }
        val uploadIntent = uploadLauncher.createIntent(uploadArguments)
        if (uploadIntent != null) {
            startActivity(uploadIntent)
        }
    }

    private fun launchPagingUploadFlow(textCase: Boolean) {
        val pagingArguments = Bundle().apply {
            putSerializable("PARAM_ENTRY_PAGE", UploadActivity.EntryPage.PagingCategory)
            putBoolean("PARAM_TEXT_CASE", textCase)
        }
        val pageIntent = uploadLauncher.createIntent(pagingArguments)
        if (pageIntent != null) {
            startActivity(pageIntent)
        }
    }

    private fun openCategories() {
        startActivity(Intent(activity, CategoriesActivity::class.java))
    }

    private fun openFeatureFlagEditor() {
        // Shown on the activity's fragment manager with the tag "featureFlagEditor".
        FeatureFlagEditorDialog().also { it.show(requireActivity().supportFragmentManager, "featureFlagEditor") }
    }

    private fun registerReceivers() {
        // The English-case receiver listens for the plain action "ACTION_ENGLISH_CASE"; the change
        // receiver uses its own settings filter.
        activity?.registerReceiver(englishCaseReceiver, IntentFilter("ACTION_ENGLISH_CASE"))
        activity?.registerReceiver(changeReceiver, ChangeBroadcastReceiver.settingsFilter)
    }

    private fun unregisterReceivers() {
        // Both receivers are unregistered from the same activity that registered them in onCreate.
        activity?.unregisterReceiver(englishCaseReceiver)
        activity?.unregisterReceiver(changeReceiver)
    }

    companion object
}
