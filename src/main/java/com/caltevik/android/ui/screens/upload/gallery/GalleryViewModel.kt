/*
 * Backs an image-picking screen that lets the user choose up to MAX_IMAGES pictures from the
 * device gallery, the camera or another source. loadImages queries MediaStore and groups image
 * file URIs by bucket name, then publishes the groups through imagesLoaded. Selection state lives
 * in backingSelectedImages, a fixed list of slots. Every change to it goes through
 * notifySelectedImagesChanged, which republishes the list and recomputes isNextButtonEnabled.
 * Navigation requests and errors are emitted as one-shot Events on destination. Camera files that
 * were selected are remembered so that onCleared can delete them.
 */
package com.caltevik.android.ui.screens.upload.gallery

import android.arch.lifecycle.MutableLiveData
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.util.Pair
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.app.ViewModelBase
import com.caltevik.android.model.metrics.TrackerProvider
import com.caltevik.android.util.livedata.Event
import java.io.File
import kotlinx.coroutines.launch

class GalleryViewModel(private val trackerProvider: TrackerProvider) : ViewModelBase() {

    companion object {
        const val MAX_IMAGES = 5
    }

    enum class Destination {
        CAMERA,
        OTHER,
        IMAGE_SERIES,
        CONSENT_FORM,
        IMAGE_SERIES_SELECTED,
        MAX_IMAGES_TOAST,
        ERROR_INVALID_FILE,
        DONE
    }

    val destination = MutableLiveData<Event<Destination>>()

    /**
     * The first value maps each bucket display name to its image URIs, newest first. The second
     * lists the bucket names in the order each was first seen, so the bucket holding the most
     * recent photo comes first.
     */
    val imagesLoaded = MutableLiveData<Event<Pair<Map<String, List<Uri>>, List<String>>>>()
    val imageSeriesSelected = MutableLiveData<Event<Uri>>()
    val lastCameraFile = MutableLiveData<Uri>()

    /**
     * Holds camera captures passed through selectLastCameraImage, so destroyCachedCameraFiles can
     * delete them later.
     */
    private val cachedCameraFiles = mutableListOf<Uri>()

    val selectedBucket = MutableLiveData<String>()
    val isNextButtonEnabled = MutableLiveData<Boolean>()
    val isImageLoadPending = MutableLiveData<Boolean>()
    val isLoadedImagesEmpty = MutableLiveData<Boolean>()

    /**
     * The list always holds five slots, and null marks an empty one. Filled slots sit at the
     * front, because unselectImage compacts the list. selectedImages wraps this same list
     * instance, so observers are only told of changes when notifySelectedImagesChanged reassigns
     * the value.
     */
    private val backingSelectedImages = ArrayList<Uri?>(MAX_IMAGES).apply {
        repeat(5) {
            add(null)
        }
    }

    val selectedImages = MutableLiveData<MutableList<Uri?>>().apply {
        value = backingSelectedImages
    }

    val wasLoadImagePermissionDenied = MutableLiveData<Boolean>().apply {
        value = false
    }

    fun loadImages(contentResolver: ContentResolver) {
        // Ignores a second call while a query is still running. The flag is cleared only after the
        // cursor has been fully read.
        if (isImageLoadPending.value == true) return
        isImageLoadPending.value = true
        launch {
            val data = HashMap<String, ArrayList<Uri>>()
            val sections = ArrayList<String>()
            val cursor = MediaStore.Images.Media.query(
                contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )

            // The cursor is sorted by DATE_TAKEN descending, so each bucket's list is filled
            // newest first.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val absolutePathOfImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val key = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                val photos = data.getOrPut(key, { ArrayList() })
                photos.add(Uri.parse("file://$absolutePathOfImage"))

                // A linear check keeps the bucket names unique while keeping their first-seen
                // order.
                if (!sections.contains(key)) {
                    sections.add(key)
                }
                cursor.moveToNext()
            }
            cursor.close()

            isImageLoadPending.postValue(false)
            isLoadedImagesEmpty.postValue(data.isEmpty())
            imagesLoaded.postValue(Event(Pair(data, sections)))

            // Picks a default bucket only when none is chosen yet, so a reload keeps the user's
            // choice. An empty gallery leaves the value null.
            if (selectedBucket.value == null) {
                selectedBucket.value = sections.firstOrNull()
            }
        }
    }

    fun selectImage(content: Uri) {
        invokeIfNotAtMaxImages {
            val firstEmptyIndex = backingSelectedImages.indexOfFirst { it == null }
            if (firstEmptyIndex == -1) return@invokeIfNotAtMaxImages

            // Selecting a URI that is already in a slot does nothing, so duplicates never occupy
            // two slots.
            if (!backingSelectedImages.any { it == content }) {
                backingSelectedImages[firstEmptyIndex] = content
                notifySelectedImagesChanged()
            }
        }
    }

    fun unselectImage(content: Uri) {
        val matchingImageIndex = backingSelectedImages.indexOf(content)
        if (matchingImageIndex == -1) return
        backingSelectedImages[matchingImageIndex] = null
        // Compaction shifts the remaining images forward. For example, unselecting b from [a, b,
        // c, null, null] gives [a, c, null, null, null].
        val compactedList = backingSelectedImages.filterNotNull()
        repeat(MAX_IMAGES) { index ->
            backingSelectedImages[index] = compactedList.getOrNull(index)
        }
        notifySelectedImagesChanged()
    }

    fun selectLastCameraImage() {
        if (lastCameraFile.value != null) {
            // The file is cached before selectImage runs. So even when the selection is refused at
            // the limit, the file is still deleted later.
            cachedCameraFiles.add(lastCameraFile.value!!)
            selectImage(lastCameraFile.value!!)
            lastCameraFile.value = null
            trackerProvider.trackEvent("ShareFlow", "TakePhoto", "ImageCase")
        }
    }

    fun destroyCachedCameraFiles() {
        // Runs in the application-wide scope, so the deletion started from onCleared is not tied
        // to this ViewModel.
        Figure1Application.applicationScope.launch {
            for (uri in cachedCameraFiles) {
                val file = File(uri.path)
                if (file.exists()) {
                    file.delete()
                }
            }
            cachedCameraFiles.clear()
        }
    }

    fun onClickCameraButton() {
        invokeIfNotAtMaxImages {
            destination.value = Event(Destination.CAMERA)
        }
    }

    fun onClickOtherButton() {
        invokeIfNotAtMaxImages {
            destination.value = Event(Destination.OTHER)
        }
    }

    fun onClickImageSeriesButton() {
        invokeIfNotAtMaxImages {
            destination.value = Event(Destination.IMAGE_SERIES)
        }
    }

    fun onClickConsentFormButton() {
        destination.value = Event(Destination.CONSENT_FORM)
        trackerProvider.trackEvent("ShareFlow", "ConsentForm", "ImageCase")
    }

    fun processOtherImage(type: String?, data: Uri) {
        // Try looking at the type
        if (type != null) {
            when (type) {
                "application/zip" -> {
                    imageSeriesSelected.value = Event(data)
                }
                else -> {
                    if (type.startsWith("image/")) {
                        selectImage(data)
                    } else {
                        destination.value = Event(Destination.ERROR_INVALID_FILE)
                    }
                }
            }
        } else {
            // Check against URL
            val dataStr = data.toString()
            when {
                dataStr.contains("zip") -> {
                    imageSeriesSelected.value = Event(data)
                }
                listOf("jpeg", "jpg", "image", "photo").any { dataStr.contains(it) } -> {
                    selectImage(data)
                }
                else -> {
                    destination.value = Event(Destination.ERROR_INVALID_FILE)
                }
            }
        }

        trackerProvider.trackEvent("ShareFlow", "OtherPhotoSource", "ImageCase")
    }

    private fun notifySelectedImagesChanged() {
        selectedImages.value = backingSelectedImages
        isNextButtonEnabled.value = backingSelectedImages.filterNotNull().isNotEmpty()
    }

    /**
     * Counts the filled slots. With all five filled, the action is skipped and the toast
     * destination is emitted instead.
     */
    private fun invokeIfNotAtMaxImages(action: () -> Unit) {
        val imageCount = backingSelectedImages.filterNotNull().size
        if (imageCount >= MAX_IMAGES) {
            destination.value = Event(Destination.MAX_IMAGES_TOAST)
        } else {
            action()
        }
    }

    override fun onCleared() {
        destroyCachedCameraFiles()
        super.onCleared()
    }
}
