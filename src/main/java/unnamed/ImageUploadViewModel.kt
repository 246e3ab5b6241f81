/*
 * Holds the state of an image upload form and mirrors it into a shared UploadSession. Fields are
 * seeded from the session, and edits to the text and consent fields are written back on each
 * change. The init block registers session listeners for images, categories and the connected
 * content item, then wires MediatorLiveData sources so each enabled flag recomputes when one of
 * its inputs changes. Most user actions emit one-shot Destination events for the screen to act on.
 * New unlocked images are rendered and, once their listener fires, uploaded through apiHelper;
 * onCleared unregisters the listeners keyed on this instance.
 */
package unnamed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltevik.android.api.content.Category
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.Subcommunity
import java.io.EOFException

class ImageUploadViewModel(
        private val apiHelper: ApiHelper,
        private val imageRenderer: ImageRenderer,
        private val prefsHelper: PrefsHelper,
        profile: ProfileManager,
        val sharedState: UploadSession)
    : ViewModel() {

    /**
     * Targets sent through navigationEvents, each wrapped in SingleUse.
     */
    enum class Destination {CASE_TYPE_TUTORIAL, CATEGORIES, CONNECT_CASE, CONSENT_FORM, DELETE_DRAFT, ERROR_OFFLINE, FACE_DETECTED_TOAST, GALLERY, IMAGE_INSTRUCTIONS, PAGING_SPECIALTIES, SUBCOMMUNITY_PICKER, UPLOAD}

    val subcommunities = addAllSubcommunity(profile.user.groupMemberships)
    /**
     * Read by subcommunityName; a subcommunity missing from this map gives a null name.
     */
    val subcommunityNames = mutableMapOf<Subcommunity, String>()
    val navigationEvents = MutableLiveData<SingleUse<Destination>>()

    // observable data (emits events)
    val title = MutableLiveData<String?>().apply { value = sharedState.description }
    /**
     * The session fields cross over: title is seeded from sharedState.description and this from
     * sharedState.query, and persistDraft writes them back the same way.
     */
    val description = MutableLiveData<String?>().apply { value = sharedState.query }
    val connectedCase = MutableLiveData<ContentItem?>()
    val showTutorial = MediatorLiveData<Boolean>()

    // state
    private var faceToastShown = false
    private var imageInstructionsShown = false
    private var attached = false

    // UI control
    val selectedImage = MutableLiveData<UploadImage?>()
    val hasSavedDraft = MutableLiveData<Boolean>().apply { value = sharedState.draftId != null }
    val hasUploadOptions = MutableLiveData<Boolean>().apply { value = sharedState.pagingOptions.isNotEmpty() }
    /**
     * Seeded from sharedState.draft, which persistDraft keeps in step with this value.
     */
    val consentGiven = MutableLiveData<Boolean>().apply { value = sharedState.draft }
    val categories = MutableLiveData<List<Category>?>()
    val images = MutableLiveData<List<UploadImage?>?>()
    val pagingSpecialtiesText = MutableLiveData<String>().apply { value = sharedState.pagingOptions.joinToString("\n") { it.label } }

    val selectedSubcommunity = MutableLiveData<Subcommunity>()

    // derived vals
    val specialtiesSelected = MediatorLiveData<Boolean>()
    val imageSelectionEnabled = MediatorLiveData<Boolean>()
    val submitEnabled = MediatorLiveData<Boolean>()
    val uploadEnabled = MediatorLiveData<Boolean>()
    val imageTotal = MediatorLiveData<Int>()
    val validImageCount = MediatorLiveData<Int>()
    val subcommunityName = MediatorLiveData<String>()

    // read by the layout binding (fragment_case_annotation)
    val showSeriesOptions = MutableLiveData<Boolean>().apply { value = !hasUploadOptions.value!! }
    val showPagingHint = MediatorLiveData<Boolean>().apply { addSource(hasUploadOptions) { value = it } }
    val pagingSpecialties get() = pagingSpecialtiesText
    val subcommunity get() = selectedSubcommunity
    val agreedToCondition get() = imageSelectionEnabled

    init {
        // Example: with two subcommunities, no paging options, no saved draft and a verified user,
        // the tutorial shows and the first subcommunity is preselected below instead of
        // Subcommunity.all.
        showTutorial.value = subcommunities.size > 1 && hasUploadOptions.value == false && hasSavedDraft.value == false && profile.user.verified

        sharedState.addImagesListener(this) { uploadImages ->
            images.value = uploadImages
            // The first locked image becomes the selection; with none locked the selection clears
            // to null, which turns imageSelectionEnabled off.
            selectedImage.value = uploadImages.firstOrNull { it?.locked == true }
            showImageInstructions()

            // start uploading images as they are added
            uploadImages.filterNotNull().filter { !it.locked }.forEach { image ->
                image.render(imageRenderer)
                // Each notification repeats this for every image still unlocked. The listener is
                // keyed on this view model so onCleared can remove it.
                image.addListener(this) { onImageAdded(image) }
            }
        }

        sharedState.addCategoriesListener(this) { categories.value = it }

        sharedState.addContentListener(this) { connectedCase.value = it }

        // forms
        submitEnabled.addSource(description) { refreshForm() }
        submitEnabled.addSource(title) { refreshForm() }
        submitEnabled.addSource(consentGiven) { refreshForm() }
        submitEnabled.addSource(specialtiesSelected) { refreshForm() }
        submitEnabled.addSource(categories) { refreshForm() }

        // true once at least one image is present
        specialtiesSelected.addSource(images) { specialtiesSelected.value = it?.any { it != null } ?: false }
        // Example: a list of image, null, image gives validImageCount 2 and imageTotal 3, since
        // null slots count only toward the total.
        validImageCount.addSource(images) { validImageCount.value = it?.filterNotNull()?.count() ?: 0 }
        imageTotal.addSource(images) { imageTotal.value = it?.size ?: 0 }

        imageSelectionEnabled.addSource(selectedImage) { updateGalleryEnabled() }
        imageSelectionEnabled.addSource(consentGiven) { updateGalleryEnabled() }
        // uploadEnabled is true only when image selection is off, at least one image exists and
        // consent is explicitly false; null consent keeps it false.
        uploadEnabled.addSource(imageSelectionEnabled) { updateDeleteEnabled() }
        uploadEnabled.addSource(specialtiesSelected) { updateDeleteEnabled() }
        uploadEnabled.addSource(consentGiven) { updateDeleteEnabled() }

        // update views
        subcommunityName.addSource(selectedSubcommunity) { subcommunityName.value = selectedSubcommunity.value?.let { subcommunityNames[it] } }

        if (showTutorial.value == true) {
            selectSubcommunityAt(0)
        } else {
            selectSubcommunity(Subcommunity.all)
        }
    }

    fun maybeShowCaseTypeTutorial() {
        // Fires only when the tutorial preference is unset and there was no draft id at
        // construction; hasSavedDraft is not updated after init in this class.
        if (!prefsHelper.isCaseTypeTutorialShown() && hasSavedDraft.value == false) {
            navigationEvents.value = SingleUse(Destination.CASE_TYPE_TUTORIAL)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // uploadImage retries only while attached is false, so setting it here stops further EOF
        // retries.
        attached = true
        sharedState.removeListeners(this)
        // Images still in the list drop this view model as a listener, so their callbacks stop
        // reaching it.
        images.value?.forEach { it?.removeListener(this) }
    }

    // user input
    fun markConsentDeclined() { consentGiven.value = false }
    fun markConsentGiven() { consentGiven.value = true }
    fun openGallery() { navigationEvents.value = SingleUse(Destination.GALLERY) }
    fun openPagingSpecialties() { navigationEvents.value = SingleUse(Destination.PAGING_SPECIALTIES) }
    fun openCategories() { navigationEvents.value = SingleUse(Destination.CATEGORIES) }
    fun openConsentForm() { navigationEvents.value = SingleUse(Destination.CONSENT_FORM) }
    fun openConnectCase() { navigationEvents.value = SingleUse(Destination.CONNECT_CASE) }
    fun clearConnectedCase() { sharedState.contentItem = null }
    fun openSubcommunityPicker() { navigationEvents.value = SingleUse(Destination.SUBCOMMUNITY_PICKER) }
    fun openDeleteDraft() { navigationEvents.value = SingleUse(Destination.DELETE_DRAFT) }
    fun onAddImageClick() = openGallery()
    fun onSeriesContainerClick() = openGallery()
    fun onImageCountClick() = openGallery()
    fun onAddImagesLabelClick() = openCategories()
    fun onSubmitClick() = openConnectCase()
    fun onEmptyStateClick() = openSubcommunityPicker()
    fun onCancelClick() = openDeleteDraft()
    fun onUploadClick() { navigationEvents.value = SingleUse(Destination.UPLOAD) }
    fun replaceImage(image: UploadImage?) {
        // Matches on the uri path, so the replacement takes the slot of the image with the same
        // file; with no match nothing changes and no notification is sent.
        sharedState.images.indexOfFirst { it?.uri?.path == image?.uri?.path }.takeIf { it != -1 }?.let {
            sharedState.images[it] = image
            sharedState.notifyImages()
        }
    }
    fun setConnectedCase(connectedCase: ContentItem) { sharedState.contentItem = connectedCase }
    fun dismissHints() { prefsHelper.isHintsDismissed = true }
    /**
     * index must fall inside subcommunities, or the list access throws.
     */
    fun selectSubcommunityAt(index: Int) { selectSubcommunity(subcommunities[index]) }
    fun selectSubcommunity(subcommunity: Subcommunity) {
        selectedSubcommunity.value = subcommunity
        // Both the observable and the session are updated, so the chosen subcommunity is also kept
        // in the shared state.
        sharedState.subcommunity = subcommunity
    }

    // private
    private fun onImageAdded(image: UploadImage) {
        uploadImage(image)

        // show a toast if a face is detected
        if (!faceToastShown && image.regions.isNotEmpty() && image.regionsAuto) {
            faceToastShown = true
            navigationEvents.postValue(SingleUse(Destination.FACE_DETECTED_TOAST))
        }
    }

    private fun uploadImage(image: UploadImage) {
        // Images without a thumbnail are not uploaded by this call.
        image.thumbnail?.let { bitmap ->
            apiHelper.uploadAvatar(bitmap, object : ApiCallback<String> {
                override fun onSuccess(result: String) {
                    image.filePath = result
                }

                override fun onFailure(e: Exception?) {
                    // Only an EOFException cause triggers a retry, with no limit or delay, and
                    // only while attached is false. Every other failure, including a null
                    // exception, emits ERROR_OFFLINE.
                    if (e?.cause is EOFException && !attached) {
                        // retry unless canceled
                        uploadImage(image)
                    } else {
                        navigationEvents.postValue(SingleUse(Destination.ERROR_OFFLINE))
                    }
                }
            })
        }
    }

    private fun refreshForm() {
        // Saving first keeps the session current even when submit stays disabled.
        persistDraft()
        updateSubmitEnabled()
    }

    private fun persistDraft() {
        sharedState.query = description.value
        // The title is trimmed when saved, but the description is stored as typed; a null title
        // becomes an empty string.
        sharedState.description = title.value?.trim() ?: ""
        sharedState.draft = consentGiven.value == true
    }

    private fun updateSubmitEnabled() {
        // Example: consent true with title, description and one category filled gives true. With
        // consent false the description is ignored and an image must exist instead. Null consent
        // always disables submit.
        submitEnabled.value = when (consentGiven.value) {
            true -> !description.value.isNullOrEmpty() && !title.value.isNullOrEmpty() && !categories.value.isNullOrEmpty()
            false -> !title.value.isNullOrEmpty() && specialtiesSelected.value == true && !categories.value.isNullOrEmpty()
            else -> false
        }
    }

    private fun updateGalleryEnabled() {
        // Requires a selected image and consent that is explicitly false.
        imageSelectionEnabled.value = selectedImage.value != null && consentGiven.value == false
    }

    private fun updateDeleteEnabled() {
        uploadEnabled.value = imageSelectionEnabled.value == false && specialtiesSelected.value == true && consentGiven.value == false
    }

    private fun showImageInstructions() {
        // Shown at most once per view model and only while the preference is unset. This class
        // never writes that preference, so the local flag is what prevents repeats.
        if (!imageInstructionsShown && !prefsHelper.isImageInstructionsShown() && images.value?.any { it != null } == true) {
            navigationEvents.value = SingleUse(Destination.IMAGE_INSTRUCTIONS)
            imageInstructionsShown = true
        }
    }
}
