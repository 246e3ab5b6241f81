/*
 * onCreateView inflates the binding, builds ImageUploadViewModel from the upload activity's shared
 * form state, sets the click handlers and starts observing. The observers copy view model state
 * into the views. Navigation events become actions on the hosting UploadActivity: pushing the next
 * fragment, starting the consent wizard, saving the draft or discarding it. Edited images returned
 * from the editor are handed back to the view model.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.ui.screens.consent.ConsentWizardActivity
import com.caltevik.android.ui.screens.upload.UploadActivity

/**
 * First page of a case upload: the chosen images, caption, categories, paging choices and audience. Edited images
 * come back from ImageEditActivity under request code 1.
 */
class CaseAnnotationFragment : BaseFragment() {

    private lateinit var binding: ImageSeriesAnnotationBinding
    private lateinit var viewModel: ImageUploadViewModel
    /**
     * The same list object is given to the selected images view in setUp. The observer refills it
     * in place, so that view always reads the current contents.
     */
    private val selectedImages = mutableListOf<UploadImage>()
    private val errorHelper: MessageToaster by lazy { MessageToaster(requireContext()) }

    /**
     * Throws ClassCastException if the host activity is not an UploadActivity.
     */
    private val uploadActivity get() = requireActivity() as UploadActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_case_annotation, container, false)
        // The factory gets the activity's formState, so this page edits the state that the upload
        // activity holds.
        val factory = ApiSessionViewModelFactory(requireContext(), uploadActivity.formState)
        viewModel = ViewModelProviders.of(this, factory).get(ImageUploadViewModel::class.java)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        binding.selectedImagesView.setUp(this, viewModel.sharedState, selectedImages)
        // A delete always removes index 0 of the shared state, whichever image is shown.
        binding.imageSeriesView.setOnDeleteListener { viewModel.sharedState.removeImageAt(0) }
        binding.annotationLayout.setOnClickListener { viewModel.openConsentForm() }
        binding.categoryTagView.setCategories(emptyList())
        observeViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.maybeShowCaseTypeTutorial()
    }

    private fun observeViewModel() {
        viewModel.images.observe(viewLifecycleOwner, Observer { images ->
            selectedImages.clear()
            // Null and locked images are dropped, so three images with one locked show two. A null
            // list leaves the view empty.
            images?.filterNotNull()?.filter { !it.locked }?.let { selectedImages.addAll(it) }
            binding.selectedImagesView.refresh()
        })
        viewModel.selectedImage.observe(viewLifecycleOwner, Observer { image ->
            image?.let { binding.imageSeriesView.post { binding.imageSeriesView.setImageSeries(it) } }
        })
        // A null value disables the button, just as false does.
        viewModel.submitEnabled.observe(viewLifecycleOwner, Observer { binding.root.findViewById<View>(R.id.upload_button).isEnabled = it == true })
        viewModel.categories.observe(viewLifecycleOwner, Observer {
            binding.categoryTagView.updateCategories(it ?: emptyList())
        })
        viewModel.navigationEvents.observe(viewLifecycleOwner, FunctionObserver { destination ->
            when (destination) {
                ImageUploadViewModel.Destination.GALLERY -> uploadActivity.pushFragment(UploadFragment2())
                ImageUploadViewModel.Destination.CATEGORIES -> uploadActivity.pushFragment(CategoryFragment())
                ImageUploadViewModel.Destination.PAGING_SPECIALTIES -> uploadActivity.pushFragment(PagingOptionsFragment())
                ImageUploadViewModel.Destination.CONSENT_FORM ->
                    startActivity(Intent(requireContext(), ConsentWizardActivity::class.java))
                ImageUploadViewModel.Destination.DELETE_DRAFT -> uploadActivity.discardDraft()
                ImageUploadViewModel.Destination.UPLOAD -> uploadActivity.saveDraft()
                ImageUploadViewModel.Destination.ERROR_OFFLINE -> errorHelper.showMessage(0, R.string.error_upload_offline)
                ImageUploadViewModel.Destination.SUBCOMMUNITY_PICKER -> showSubcommunityPicker()
                else -> Unit
            }
        })
    }

    private fun showSubcommunityPicker() {
        // The item positions follow the order of subcommunities, so which indexes straight back
        // into that list.
        val names = viewModel.subcommunities.map { it.name }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setItems(names) { _, which -> viewModel.selectSubcommunityAt(which) }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request code 1 are used. An intent that is null passes null to
        // replaceImage.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            viewModel.replaceImage(data?.getParcelableExtra("PARAM_IMAGE"))
        }
    }
}
