/*
 * Hosts the case upload wizard, where an intent extra picks the first screen and an
 * UploadViewModel holds the shared form state that fragments reach through formState. The view
 * model drives the screen through one-shot upload events: toasts, error messages, two progress
 * dialogs, the language override dialog, or a return to the main screen. Deleted draft ids are
 * broadcast as case deletions. Fragments call the public methods to push screens and to save,
 * discard or load drafts, and a back stack listener keeps the title in step with the top fragment.
 */
package com.caltevik.android.ui.screens.upload

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.R
import com.caltevik.android.api.content.Category
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.ui.infrastructure.activity.WizardActivity
import com.caltevik.android.ui.screens.main.MainActivity
import unnamed.ContentBroadcasts
import unnamed.ApiSessionViewModelFactory
import unnamed.BaseFragment
import unnamed.CaseAnnotationFragment
import unnamed.CategoryFragment
import unnamed.FunctionObserver
import unnamed.LanguageDialogFragment
import unnamed.MessageToaster
import unnamed.PagingOptionsFragment
import unnamed.ToastHelper
import unnamed.UntitledUploadFragment
import unnamed.UploadFragment
import unnamed.UploadSession
import unnamed.UploadViewModel

open class UploadActivity : WizardActivity() {
    private lateinit var viewModel: UploadViewModel
    private lateinit var errorHelper: MessageToaster
    private lateinit var draftRejectionComment: TextView

    /**
     * Built on first use and then reused, so every show and dismiss acts on the same dialog; the
     * user cannot cancel it, only a HIDE event dismisses it.
     */
    private val deleteDraftProgressDialog by lazy {
        ProgressDialog(this).apply {
            setTitle(R.string.progress_dialog_title)
            setMessage(getString(R.string.delete_draft_progress_message))
            setCancelable(false)
        }
    }

    private val uploadProgressDialog by lazy {
        ProgressDialog(this).apply {
            setTitle(R.string.progress_dialog_title_2)
            setMessage(getString(R.string.upload_progress_message))
            setCancelable(false)
        }
    }

    companion object {
        val audiences = arrayOf("everyone", "followers")
    }

    /**
     * Read from the PARAM_ENTRY_PAGE extra, and each value maps to exactly one first fragment in
     * createMainFragment.
     */
    enum class EntryPage {
        CaseUpload,
        PagingCategory,
        DraftList
    }

    override fun getLayoutResId(): Int = R.layout.activity_upload

    override fun onCreate(savedInstanceState: Bundle?) {
        errorHelper = MessageToaster(this)
        // The view model and its shared state are set up before super.onCreate, so they already
        // hold the intent's category and draft flag when the base class runs.
        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(this)).get(UploadViewModel::class.java)

        // On first creation a category extra is added to the session's list, never replacing what is already there.
        val category = if (intent.hasExtra("PARAM_CATEGORY")) {
            intent?.extras?.getParcelable("PARAM_CATEGORY") as Category?
        } else {
            null
        }
        if (category != null && savedInstanceState == null) {
            viewModel.sharedState.categories.add(category)
        }

        // Unlike the category, this runs on every creation, so a missing extra resets the draft
        // flag to false even after recreation.
        val draft = if (intent.hasExtra("PARAM_TEXT_CASE")) {
            intent?.extras?.getBoolean("PARAM_TEXT_CASE")
        } else {
            null
        }
        viewModel.sharedState.draft = draft ?: false

        super.onCreate(savedInstanceState)

        observeViewModel()

        draftRejectionComment = findViewById(R.id.draft_rejection_comment)

        // Each back stack change recomputes the title from the current main fragment.
        supportFragmentManager.addOnBackStackChangedListener {
            mainFragment?.also {
                updateTitle(it)
            }
        }
    }

    override fun createMainFragment(): Fragment? {
        // A missing or non-EntryPage extra yields null, and no first fragment is created.
        val entryPage = (intent.extras?.getSerializable("PARAM_ENTRY_PAGE") as? EntryPage)
        if (entryPage != null) {
            val fragment: Fragment =
                when (entryPage) {
                    EntryPage.CaseUpload -> CaseAnnotationFragment()
                    EntryPage.PagingCategory -> PagingOptionsFragment()
                    EntryPage.DraftList -> UploadFragment()
                }
            updateTitle(fragment)
            return fragment
        }

        return null
    }

    private fun observeViewModel() {
        // Each event maps to one UI action, and the SHOW and HIDE pairs drive the two shared
        // dialogs.
        viewModel.uploadEvents.observe(this, FunctionObserver { event ->
            when (event) {
                UploadViewModel.UploadEvent.DONE -> launchMainActivity()
                UploadViewModel.UploadEvent.UPLOAD_SUCCESS_TOAST -> ToastHelper.showTopToast(this, getString(R.string.case_upload_success), Toast.LENGTH_SHORT)
                UploadViewModel.UploadEvent.LANGUAGE_OVERRIDE_DIALOG -> showLanguageOverrideDialog()
                UploadViewModel.UploadEvent.ERROR_OFFLINE -> errorHelper.showMessage(0, R.string.offline_error)
                UploadViewModel.UploadEvent.ERROR_DRAFT_DELETE_FAILED -> errorHelper.showMessage(R.string.delete_draft_error_title, R.string.delete_draft_error_msg)
                UploadViewModel.UploadEvent.SHOW_DELETE_DRAFT_PROGRESS_DIALOG -> toggleDeleteDraftDialog(true)
                UploadViewModel.UploadEvent.HIDE_DELETE_DRAFT_PROGRESS_DIALOG -> toggleDeleteDraftDialog(false)
                UploadViewModel.UploadEvent.SHOW_UPLOAD_PROGRESS_DIALOG -> toggleUploadDialog(true)
                UploadViewModel.UploadEvent.HIDE_UPLOAD_PROGRESS_DIALOG -> toggleUploadDialog(false)
            }
        })

        // Each deleted draft id is broadcast as a deleted case.
        viewModel.deletedDraftIds.observe(this, FunctionObserver { id ->
            ContentBroadcasts.broadcastCaseDeleted(this, id)
        })
    }

    /**
     * Reads the view model's sharedState on every access.
     */
    val formState: UploadSession
        get() = viewModel.sharedState

    fun openCaseUpload() {
        pushFragment(CaseAnnotationFragment())
    }

    fun saveDraft() {
        // Saving starts with the view model's language confirmation rather than a direct save.
        viewModel.confirmLanguage()
    }

    fun discardDraft() {
        viewModel.deleteDraft()
    }

    fun loadDraft(content: ContentItem) {
        viewModel.applyContentItem(content) // Update view models.

        // Paging cases open the paging screen with PARAM_DRAFT_MODE set to true, and every other
        // case opens the annotation screen.
        if (content.isPagingCase) {
            val fragment = PagingOptionsFragment()
            val args = Bundle()
            args.putBoolean("PARAM_DRAFT_MODE", true)
            fragment.arguments = args
            pushFragment(fragment)
        } else {
            pushFragment(CaseAnnotationFragment())
        }

        // The rejection note is made visible for every loaded draft, even when its comment is
        // empty.
        draftRejectionComment.visibility = View.VISIBLE
        draftRejectionComment.text = content.rejectionComment
    }

    fun showRejectionComment() {
        draftRejectionComment.visibility = View.VISIBLE
    }

    fun hideRejectionComment() {
        draftRejectionComment.visibility = View.GONE
    }

    private fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it, this
        // one included; the action string is passed for MainActivity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = "VALUE_NEW_PUBLIC_IMAGE"
        startActivity(intent)
    }

    private fun toggleDeleteDraftDialog(show: Boolean) {
        if (show) {
            deleteDraftProgressDialog.show()
        } else {
            deleteDraftProgressDialog.dismiss()
        }
    }

    private fun toggleUploadDialog(show: Boolean) {
        if (show) {
            uploadProgressDialog.show()
        } else {
            uploadProgressDialog.dismiss()
        }
    }

    private fun showLanguageOverrideDialog() {
        // With no language in the form state, nothing is shown; otherwise the view model listens
        // for the dialog's choice.
        formState.language?.let {
            val fragment = LanguageDialogFragment.FACTORY.createInstance(it)
            fragment.listener = viewModel
            fragment.show(supportFragmentManager, "languageOverride")
        }
    }

    private fun updateTitle(fragment: Fragment) {
        // Paging options share the annotate title, and UntitledUploadFragment or any unlisted
        // fragment gets an empty title.
        title = when (fragment) {
            is CaseAnnotationFragment -> getString(R.string.upload_title_annotate)
            is CategoryFragment -> getString(R.string.upload_title_category)
            is UploadFragment -> getString(R.string.upload_title_draft)
            is UntitledUploadFragment -> ""
            is PagingOptionsFragment -> getString(R.string.upload_title_annotate)
            else -> ""
        }
    }
}
