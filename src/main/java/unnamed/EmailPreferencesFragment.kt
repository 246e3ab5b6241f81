package unnamed

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import com.caltevik.android.api.content.EmailPreferences
import com.caltevik.android.ui.widgets.view.EmailPreferenceItemView

class EmailPreferencesFragment : BaseScreenFragment() {

    private lateinit var binding: ProfileScrollBinding
    private lateinit var viewModel: ProfileEmailPreferencesViewModel

    private var saveItem: MenuItem? = null

    private val subscriptions = MarkwonProvider()
    //
    // BaseScreenFragment
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and no save item exists.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so any use before onCreateView throws.
        binding = jq.a(inflater, R.layout.profile_scroll, container, false)

        val factory = ApiSessionViewModelFactory(requireContext())
        viewModel = md.a(this, factory)
                .a(ProfileEmailPreferencesViewModel::class.java)

        binding.a(this)
        binding.viewModel = viewModel

        observeViewModel()

        return binding.g()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupErrorMessage()
    }

    //
    // OptionsMenu
    //

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu__save, menu)
        saveItem = menu?.findItem(R.id.action_save)

        // canSave may have emitted before the menu existed, so the item is synced here.
        updateSaveEnabled()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Save is handled here and the item is still passed on to super.
        if (item == saveItem) {
            viewModel.saveChanges()
        }

        return super.onOptionsItemSelected(item)
    }

    fun observeViewModel() {
        viewModel.emailPreferences.a(this, lw {
            // Null emissions leave the current list unchanged.
            it?.let {
                populateLists(it)
            }
        })

        viewModel.canSave.a(this, lw {
            updateSaveEnabled()
        })

        viewModel.actionEvents.a(this, FunctionObserver {
            when (it) {
                ProfileEmailPreferencesViewModel.ActionEvent.FINISH -> activity?.finish()
                ProfileEmailPreferencesViewModel.ActionEvent.UPDATED_TOAST -> showToast(R.string.message__updated)
                ProfileEmailPreferencesViewModel.ActionEvent.SAVE_FAILED_TOAST -> showToast(R.string.message__save_failed)
            }
        })
    }

    private fun populateLists(preferences: EmailPreferences) {
        // Old rows are cleared so each emission rebuilds the list instead of adding to it.
        binding.firstPanel.removeAllViewsInLayout()
        preferences.lists.forEach {
            val view = EmailPreferenceItemView(requireContext(), false, this, viewModel, it)
            binding.firstPanel.addView(view)
        }
    }

    private fun updateSaveEnabled() {
        // saveItem is null until the menu exists. A null canSave counts as not savable.
        saveItem?.isEnabled = viewModel.canSave.a()?: false
    }

    private fun showToast(@StringRes messageId: Int) {
        Toast.makeText(requireContext(), resources.getString(messageId), Toast.LENGTH_LONG).show()
    }

    private fun setupErrorMessage() {
        val firstText = binding.thirdText
        // OR keeps the existing paint flags and only adds underline.
        firstText.paintFlags = firstText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.errorMessageLine2.applyMarkdown(subscriptions.getMarkwon(context))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
