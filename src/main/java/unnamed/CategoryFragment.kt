/*
 * Runs the category selection screen: a sectioned list fed by CategoryViewModel, a tag view of the
 * chosen categories, and a toolbar button that leaves the screen. Checking a row or firing a tag's
 * select callback goes to the view model, which changes the shared UploadSession. The session then
 * pushes the new selection back through selectedCategories, and the observers in bindViewModel
 * pass it on to the tag view and the adapter. onCreateView creates the view model first, because
 * bindViewModel and onViewCreated both read it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Category
import com.caltevik.android.ui.screens.upload.UploadActivity

class CategoryFragment : Fragment(),
                         CategoryAdapter.CategorySelectionListener,
                         CategoryTagBinder.CategorySelectListener {

    private val adapter = CategorySectionAdapter(this)

    private lateinit var binding: TagListBinding
    private lateinit var viewModel: CategoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?) :  View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_category_selection, container, false)

        // The view model is scoped to this fragment, so it outlives view recreation. The cast
        // throws ClassCastException if the host is not UploadActivity, whose formState becomes the
        // session the view model shares.
        val viewModelProvider: ViewModelProvider =
            ViewModelProviders.of(this,
                ApiSessionViewModelFactory(requireContext(),
                    (activity as UploadActivity).formState))

        viewModel = viewModelProvider.get(CategoryViewModel::class.java)
        binding.run {
            // Lets LiveData used in the layout's binding expressions update with this fragment's
            // lifecycle.
            lifecycleOwner = this@CategoryFragment
            viewModel = this@CategoryFragment.viewModel
        }

        bindViewModel()

        return binding.root
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler()
        bindSelectedCategories()

        // onResume calls this again; once the first result has arrived, the view model's loaded
        // flag makes repeat calls return at once.
        viewModel.loadCategories()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadCategories()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.toolbar_category, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        menu?.findItem(R.id.menuButton)?.let {
            // The button is enabled only when hasCategories holds exactly true, so a null value
            // before the first session notification disables it. The hasCategories observer
            // invalidates the menu, so this runs again on each change.
            it.isEnabled = viewModel.hasCategories.value == true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            // Returning true marks the click as handled after leaving the screen.
            R.id.menuButton -> {
                popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * RecyclerView setup
     */
    private fun setupRecycler() {
        binding.recyclerView.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.itemAnimator = DefaultItemAnimator()
            it.setHasFixedSize(true)
            it.adapter = adapter
        }
    }

    /**
     * Binds selected categories to the tag view
     */
    private fun bindSelectedCategories() {
        // The !! needs selectedCategories to already hold a value, or a NullPointerException is
        // thrown; only the session listener in the view model sets that value.
        binding.tagView.setCategories(viewModel.selectedCategories.value!!,
                this@CategoryFragment)
    }

    /**
     * Bind view model
     */
    private fun bindViewModel() {
        viewModel.run {
            requests.observe(viewLifecycleOwner,
                FunctionObserver<CategoryData> {
                    adapter.setData(it.groups, it.categories)
                }
            )

            selectedCategories.observe(viewLifecycleOwner, Observer<List<Category>> {
                it?.let {
                    binding.tagView.updateCategories(it)
                    adapter.setCategories(it, true)
                    adapter.setSectionVisible(
                        viewModel.mode.value == CategoryViewModel.FilterMode.ANATOMY)
                }
            })

            hasCategories.observe(viewLifecycleOwner, Observer<Boolean> {
                // Re-runs onPrepareOptionsMenu so the toolbar button follows whether any category
                // is chosen.
                requireActivity().invalidateOptionsMenu()
            })

            mode.observe(viewLifecycleOwner, Observer<CategoryViewModel.FilterMode> {
                it?.let { mode ->
                    adapter.setSectionVisible(
                        mode == CategoryViewModel.FilterMode.ANATOMY)
                    // Reapplies the current selection after the section visibility changes; as
                    // above, the !! throws if no selection was ever set.
                    adapter.setCategories(viewModel.selectedCategories.value!!, true)

                    binding.run {
                        // These are safe calls: if the inflated layout lacks the toggles, their
                        // binding fields are null and the step is skipped.
                        toggleAnatomy?.isActivated =
                            mode == CategoryViewModel.FilterMode.ANATOMY
                        toggleSpecialty?.isActivated =
                            mode == CategoryViewModel.FilterMode.SPECIALTY
                    }
                }
            })
        }
    }

    private fun popBackStack() {
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onCategoryChecked(category: Category, checked: Boolean) {
        // Either branch makes the session notify, and the new selection comes back through
        // selectedCategories.
        when (checked) {
            true -> viewModel.addCategory(category)
            false -> viewModel.removeCategory(category)
        }
    }

    /**
     * A tag's select callback removes that category, so choosing a tag deselects it.
     */
    override fun select(category: Category) {
        viewModel.removeCategory(category)
    }
}
