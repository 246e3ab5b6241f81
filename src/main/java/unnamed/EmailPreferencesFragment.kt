/*
 * Shows the user's email preference lists in a fragment backed by
 * ProfileEmailPreferencesViewModel, with a save action in the options menu. The view model is
 * created in onCreateView and bound to the layout, and its LiveData drive the screen. Each emitted
 * EmailPreferences rebuilds the panel of rows, canSave toggles the save item, and action events
 * finish the activity or show a toast. The menu may be created before or after canSave emits, so
 * both paths call updateSaveEnabled, which does nothing while the item is missing.
 */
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
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.EmailPreferences
import com.caltevik.android.ui.widgets.view.EmailPreferenceItemView

class EmailPreferencesFragment : BaseScreenFragment() {

    private lateinit var binding: ProfileScrollBinding
    private lateinit var viewModel: ProfileEmailPreferencesViewModel

    private var saveItem: MenuItem? = null

    /**
     * Supplies the Markwon instance that setupErrorMessage uses to render markdown into
     * fourthText.
     */
    private val subscriptions = MarkwonProvider()
    //
    // BaseScreenFragment
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the save item
        // would not exist.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_email_preference, container, false)

        val factory = ApiSessionViewModelFactory(requireContext())
        // The view model is scoped to this fragment, so the same instance is returned when the
        // view is recreated.
        viewModel = ViewModelProviders.of(this, factory)
                .get(ProfileEmailPreferencesViewModel::class.java)

        // The binding needs a lifecycle owner before LiveData expressions in the layout update on
        // their own.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        observeViewModel()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupErrorMessage()
    }

    //
    // OptionsMenu
    //

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu__save, menu)
        // Kept so that updateSaveEnabled and onOptionsItemSelected can reach the item later.
        saveItem = menu?.findItem(R.id.action_save)

        // canSave may already hold a value from before the menu existed, so the state is applied
        // here once.
        updateSaveEnabled()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save tap is handed to the view model, and its result arrives through actionEvents as
        // a toast or finish.
        if (item == saveItem) {
            viewModel.saveChanges()
        }

        return super.onOptionsItemSelected(item)
    }

    fun observeViewModel() {
        viewModel.emailPreferences.observe(this, Observer {
            it?.let {
                populateLists(it)
            }
        })

        viewModel.canSave.observe(this, Observer {
            updateSaveEnabled()
        })

        viewModel.actionEvents.observe(this, FunctionObserver {
            when (it) {
                ProfileEmailPreferencesViewModel.ActionEvent.FINISH -> activity?.finish()
                ProfileEmailPreferencesViewModel.ActionEvent.UPDATED_TOAST -> showToast(R.string.message__updated)
                ProfileEmailPreferencesViewModel.ActionEvent.SAVE_FAILED_TOAST -> showToast(R.string.message__save_failed)
            }
        })
    }

    private fun populateLists(preferences: EmailPreferences) {
        // The panel is cleared first, so a repeated emission replaces the rows rather than
        // appending a second set.
        binding.firstPanel.removeAllViewsInLayout()
        preferences.lists.forEach {
            val view = EmailPreferenceItemView<ViewDataBinding>(requireContext(), false, this, viewModel, it)
            binding.firstPanel.addView(view)
        }
    }

    private fun updateSaveEnabled() {
        // A canSave that has not emitted yet, or is null, leaves the item disabled.
        saveItem?.isEnabled = viewModel.canSave.value?: false
    }

    private fun showToast(@StringRes messageId: Int) {
        Toast.makeText(requireContext(), resources.getString(messageId), Toast.LENGTH_LONG).show()
    }

    private fun setupErrorMessage() {
        val firstText = binding.thirdText
        // The underline flag is ORed in, so any paint flags already set on the view are kept.
        firstText.paintFlags = firstText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.fourthText.applyMarkdown(subscriptions.getMarkwon(context))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
