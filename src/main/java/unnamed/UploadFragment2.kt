/*
 * Shows a four-column grid of device images grouped by bucket and lets the user pick images for an
 * upload, then leaves by popping itself off the back stack. A GalleryViewModel holds the state:
 * buckets, the selected bucket, the selected images, hasImages and a stream of one-shot events.
 * The fragment observes these and pushes them into the grid adapter, the activity's bucket spinner
 * and the selected-image row. Grid taps toggle images in the view model, and events from it open
 * the camera, an image chooser or a help dialog. Results come back through onActivityResult and
 * onRequestPermissionsResult, keyed by the companion's request codes.
 */
package unnamed

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltevik.android.ui.screens.upload.UploadActivity
import com.google.android.gms.common.util.IOUtils

import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

/**
 * Acts as the grid's click listener and as the target of both the image-series help dialog and the
 * chooser dialog, so their callbacks land in this class.
 */
class UploadFragment2 : RecyclerFragment<BucketImageSectionsAdapter>(), ActionDialogFragment.ActionListener, GalleryAdapter.ImageClickListener,
        ImageChooserDialog.ImageChooserDialogListener {

    /**
     * Found in the hosting activity's layout rather than this fragment's view, which is why
     * onStart shows it and onStop hides it again.
     */
    private lateinit var bucketSpinner: Spinner
    private lateinit var binding: GalleryImageRowBinding
    private lateinit var viewModel: GalleryViewModel

    private val albumAdapter = AlbumAdapter()

    override var screenName: String = "Upload"

    /**
     * Lazy, so requireContext is first called when a toast is shown, after the fragment is
     * attached.
     */
    private val errorHelper: MessageToaster by lazy { MessageToaster(requireContext()) }
    /**
     * One help dialog per fragment instance, reused on every show; onViewCreated sets this
     * fragment as its target so onActionSelected comes back here.
     */
    private val imageSeriesHelper = ActionDialogFragment()

    /**
     * Hold the flags of the last showUploadDialog call so the same dialog can be reopened once
     * storage permission is granted.
     */
    private var pendingAllowCamera = true
    private var pendingAllowOther = false

    override fun createDefaultAdapter(): BucketImageSectionsAdapter {
        return createAdapter()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return createGridLayoutManager()
    }

    /**
     * Passes this fragment as the image click listener, so grid taps reach onImageClick.
     */
    protected fun createAdapter() = BucketImageSectionsAdapter(this@UploadFragment2)

    protected fun createGridLayoutManager(): GridLayoutManager {
        // Must match the column count given to GridSpacingItemDecoration in onViewCreated.
        val spanCount = 4
        return GridLayoutManager(activity, spanCount)
    }

    override fun onCancel() {}

    fun onError(message: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gallery, container, false)

        // Casts the host to UploadActivity to hand its formState to the factory, so this fragment
        // only runs inside that activity.
        val factory = ApiSessionViewModelFactory(requireContext(), (activity as UploadActivity).formState)
        viewModel = ViewModelProviders.of(this@UploadFragment2, factory).get(GalleryViewModel::class.java)
        // Needed for the layout's bindings to LiveData on viewModel to update.
        binding.lifecycleOwner = this

        binding.viewModel = viewModel

        observeViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itemDecoration = GridSpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.gallery_item_spacing), 4)
        recyclerView?.addItemDecoration(itemDecoration)
        setupBucketSpinner()
        setupGallery()
        imageSeriesHelper.setTargetFragment(this, 0)
    }

    override fun onStart() {
        super.onStart()
        // Images are reloaded every time the fragment starts, subject to the storage permission
        // check.
        loadImages()
        bucketSpinner.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        bucketSpinner.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled captures also return here, so the file set in lastCameraFile is not committed.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // The camera writes into the file chosen in launchCamera, so no returned data URI is
            // read.
            CAPTURE_CODE -> viewModel.commitCameraFile()
            COLLAGE_CODE, CAPTURE_SERIES_CODE -> {
                if (data != null && data.getData() != null) {
                    val contentResolver = activity?.contentResolver
                    if (contentResolver != null) {
                        // May be null; it is passed on to the view model as is.
                        val type = contentResolver.getType(data.getData()!!)
                        if (requestCode == CAPTURE_SERIES_CODE) {
                            try {
                                // The whole series file is read into memory; a null stream skips
                                // selection silently, while a missing file shows the
                                // unknown-series toast.
                                contentResolver.openInputStream(data.getData()!!)?.use { inputStream ->
                                    val byteArray = IOUtils.toByteArray(inputStream)
                                    viewModel.selectImageSeries(type, data.getData()!!, byteArray)
                                }
                            } catch (e: FileNotFoundException) {
                                showImageErrorToast()
                            }
                        } else if (requestCode == COLLAGE_CODE) {
                            viewModel.selectImage(type, data.getData()!!)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.upload, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Null hasImages counts as false; this runs again whenever the hasImages observer
        // invalidates the menu.
        menu?.findItem(R.id.next)?.isEnabled = viewModel.hasImages.value ?: false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == R.id.next) {
            // Leaving keeps the selection in the view model; nothing is passed back directly.
            popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupBucketSpinner() {
        bucketSpinner = requireActivity().findViewById(R.id.spinner_nav)
        bucketSpinner.adapter = albumAdapter
        bucketSpinner.visibility = View.GONE
        bucketSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Writes the bucket name at that position into selectedBucket, whose observer then
                // switches the grid's current bucket.
                viewModel.selectedBucket.setValue(albumAdapter.getName(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun loadImages() {
        // Uses the read-storage code so a later grant reruns loadImages.
        runWithStoragePermission(REQUEST_CODE_READ_STORAGE) {
            viewModel.loadImages(requireActivity().contentResolver)
        }
    }

    private fun setupGallery() {
        // The !! requires selectedImages to hold a list before the view is set up; the row is
        // given that same list.
        binding.galleryImageRow.setUp(requireActivity(), viewModel.selectedImages.value!! as MutableList<UploadImage?>, object : ImageSelectionListener {
            override fun onImagesChanged(images: List<UploadImage?>) {
                (adapter as BucketImageSectionsAdapter).setSelectedImages(images.filterNotNull())
            }

            override fun onImageSelected(image: UploadImage?) {
                image?.let { viewModel.removeImage(it.uri) }
            }
        })
    }

    private fun observeViewModel() {
        // Maps each view model action to a screen reaction; IMAGE_SERIES_SELECTED and DONE both
        // leave the screen.
        viewModel.events.observe(viewLifecycleOwner, FunctionObserver {
            when (it) {
                GalleryViewModel.Action.CAMERA -> launchCamera()
                GalleryViewModel.Action.OTHER -> showPickerDialog()
                GalleryViewModel.Action.IMAGE_SERIES_HELP -> showImageSeriesHelp()
                GalleryViewModel.Action.IMAGE_SERIES_SELECTED -> popBackStack()
                GalleryViewModel.Action.MAX_IMAGES_TOAST -> showErrorInvalidImageToast()
                GalleryViewModel.Action.ERROR_INVALID_IMAGE -> showErrorInvalidImageToast()
                GalleryViewModel.Action.ERROR_INVALID_IMAGE_SERIES -> showInvalidImageSeriesToast()
                GalleryViewModel.Action.DONE -> popBackStack()
            }
        })

        // The pair's second item is the list of bucket names, which is why indexOf on
        // selectedBucket gives the spinner position; the same pair feeds both adapters.
        viewModel.buckets.observe(viewLifecycleOwner, FunctionObserver {
            val data = it.first
            val buckets = it.second
            (adapter as BucketImageSectionsAdapter).setBuckets(buckets, data)
            albumAdapter.setData(buckets, data)

            viewModel.selectedBucket.value?.let { selectedBucket ->
                (adapter as BucketImageSectionsAdapter).setCurrentBucket(selectedBucket)
                // Restores the spinner to the bucket chosen before the reload; a name no longer in
                // the list gives index -1.
                bucketSpinner.setSelection(buckets.indexOf(selectedBucket))
            }
            bucketSpinner.visibility = if (buckets.isEmpty()) View.GONE else View.VISIBLE
        })

        viewModel.selectedBucket.observe(viewLifecycleOwner, Observer {
            it?.let {
                (adapter as BucketImageSectionsAdapter).setCurrentBucket(it)
            }
        })

        viewModel.selectedImages.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                (adapter as BucketImageSectionsAdapter).setSelectedImages(it.filterNotNull())
                // Redraws the selected-image row after the grid's selection marks are updated.
                binding.galleryImageRow.refresh()
            }
        })

        viewModel.hasImages.observe(viewLifecycleOwner, Observer {
            // Makes the framework call onPrepareOptionsMenu again so the next item follows
            // hasImages.
            requireActivity().invalidateOptionsMenu()
        })
    }

    private fun popBackStack() {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun showPickerDialog() {
        // The general picker allows the camera but not other sources; the series path in
        // onActionSelected does the opposite.
        showUploadDialog(true, false)
    }

    private fun showImageSeriesHelp() {
        imageSeriesHelper.show(requireActivity().supportFragmentManager, "imageSeriesHelp")
    }

    private fun launchCamera() {
        val dir = requireActivity().cacheDir
        // A random name in the app's cache directory gives each capture its own file; its file URI
        // is stored for commitCameraFile after the capture.
        val tempFile = File(dir, UUID.randomUUID().toString())
        viewModel.lastCameraFile.setValue(Uri.fromFile(File(tempFile.absolutePath)))
        // The camera app receives a content URI from FileProvider, since it cannot write to this
        // app's private cache through a file URI.
        val newCaptureUri = FileProvider.getUriForFile(requireContext(), "com.caltevik.android.provider", tempFile)
        val captureJpegIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureJpegIntent.putExtra(MediaStore.EXTRA_OUTPUT, newCaptureUri)
        startActivityForResult(captureJpegIntent, CAPTURE_CODE)
    }

    override fun onImageClick(holder: ItemHolder?, uri: Uri?) {
        if (uri == null) {
            return
        }

        // Toggle: a URI already in the selection is removed, anything else is inserted.
        viewModel.selectedImages.value?.let {
            if (it.any { image -> image?.uri == uri }) {
                viewModel.removeImage(uri)
                return
            }
        }
        viewModel.insertImage(uri)
    }

    override fun onShareTargetChosen(intent: Intent, intentType: ChooserType) {
        // ZIP results go down the image-series path; every other chooser type is handled as a
        // single image.
        startActivityForResult(intent, if (intentType == ChooserType.ZIP) CAPTURE_SERIES_CODE else COLLAGE_CODE)
    }

    override fun onActionSelected() {
        // The help dialog is closed before the chooser opens, limited to non-camera sources.
        imageSeriesHelper.dismiss()
        showUploadDialog(false, true)
    }

    private fun showUploadDialog(allowCamera: Boolean, allowOther: Boolean) {
        // Saved before the permission check, so a grant can reopen the dialog with the same flags.
        pendingAllowCamera = allowCamera
        pendingAllowOther = allowOther
        runWithStoragePermission(REQUEST_CODE_UPLOAD_DIALOG) {
            val imageHelper = ImageLoader(requireContext())
            val uri = imageHelper.tempImageUri
            val dialog: ImageChooserDialog = ImageChooserDialog.newInstance(uri, null, false, allowCamera, allowOther)
            // The chooser's target code is COLLAGE_CODE, while onShareTargetChosen picks the code
            // for the activity it then starts.
            dialog.setTargetFragment(this, COLLAGE_CODE)
            dialog.show(requireActivity().supportFragmentManager, "upload")
        }
    }

    private fun showErrorInvalidImageToast() {
        errorHelper.showMessage(R.string.error_invalid_image)
    }

    private fun showInvalidImageSeriesToast() {
        errorHelper.showMessage(R.string.error_invalid_image_series)
    }

    private fun showImageErrorToast() {
        errorHelper.showMessage(R.string.error_invalid_image_series_unknown)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty result array, as when the request is interrupted, counts as denied because
        // firstOrNull gives null.
        val permissionGranted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED

        when (requestCode) {
            REQUEST_CODE_READ_STORAGE -> {
                if (permissionGranted) {
                    // Resets loaded before the retry; on denial loaded is set true so the screen
                    // stops waiting with no images.
                    viewModel.loaded.setValue(false)
                    loadImages()
                } else {
                    viewModel.loaded.setValue(true)
                }
            }
            REQUEST_CODE_UPLOAD_DIALOG -> {
                if (permissionGranted) {
                    // A denial opens no dialog.
                    showUploadDialog(pendingAllowCamera, pendingAllowOther)
                }
            }
        }
    }

    private fun runWithStoragePermission(requestCode: Int, callback: () -> Unit) {
        // When permission is missing the callback is dropped; the retry comes from
        // onRequestPermissionsResult by request code.
        if (hasStoragePermission()) {
            callback()
        } else {
            requestStoragePermission(requestCode)
        }
    }

    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale result is not used; the permission is always requested.
            shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)
            requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), requestCode)
        }
    }

    companion object {

        /**
         * Permission request codes, separate from the activity result codes below, though all five
         * values differ.
         */
        private const val REQUEST_CODE_READ_STORAGE = 0
        private const val REQUEST_CODE_UPLOAD_DIALOG = 2

        private const val CAPTURE_CODE = 1
        private const val COLLAGE_CODE = 3
        private const val CAPTURE_SERIES_CODE = 4
    }
}
