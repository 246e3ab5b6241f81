/*
 * Drives a gallery screen that fills the fixed slots of a shared UploadSession, where a null entry
 * is an empty slot. A listener registered at creation and removed in onCleared copies the
 * session's slots into selectedImages and hasImages. loadImages reads the device's media store,
 * one load at a time, and publishes the images grouped by bucket. The select, insert and remove
 * methods change slots in the session and call notifyImages. Requests and errors reach the UI as
 * one-shot Events on events.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.util.Pair
import kotlinx.coroutines.launch
import java.util.Collections

public class GalleryViewModel(private val sharedState: UploadSession) : BaseViewModel2() {

    public val events: ObservableValue<Event<Action>> = ObservableValue()

    public val buckets: ObservableValue<Event<Pair<Map<String, MutableList<Uri>>,List<String>>>> =
            ObservableValue()
    public val lastCameraFile: ObservableValue<Uri> = ObservableValue()
    public val selectedBucket: ObservableValue<String> = ObservableValue()
    public val loaded: ObservableValue<Boolean> = ObservableValue()
    public val loadingImages: ObservableValue<Boolean> = ObservableValue()
    public val noImages: ObservableValue<Boolean> = ObservableValue()
    public val selectedImages: ObservableValue<List<UploadImage?>> = ObservableValue()
    public val hasImages: ObservableValue<Boolean> = ObservableValue()

    init {
        // Registered with this as its key, so removeListeners(this) in onCleared drops it.
        sharedState.addImagesListener(this) { images ->
            selectedImages.value = images
            // True when at least one slot is filled.
            hasImages.value = images.asSequence().filterNotNull().any()
        }
    }

    protected override fun onCleared() {
        sharedState.removeListeners(this)
        super.onCleared()
    }

    public fun loadImages(contentResolver: ContentResolver) {
        // A call made while a load is running is ignored.
        if (loadingImages.value == true) return
        loadingImages.value = true
        // Groups the device's images by bucket, newest first
        launch {
            val images = HashMap<String, MutableList<Uri>>()
            val buckets = mutableListOf<String>()
            val cursor = MediaStore.Images.Media.query(
                contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                null, "datetaken DESC")
            // On an empty cursor, isAfterLast is already true, so the loop is skipped and noImages
            // becomes true.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media
                        .DATA))
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media
                        .BUCKET_DISPLAY_NAME))
                // Rows from buckets A, B, A give {A: [a1, a2], B: [b1]} and buckets [A, B].
                // Buckets keep first-seen order, which under the newest-first sort is the order of
                // each bucket's latest photo.
                val bucketImages = images.getOrPut(name) { mutableListOf() }
                val uri = Uri.parse("file://$path")
                bucketImages.add(uri)
                if (!buckets.contains(name)) buckets.add(name)
                cursor.moveToNext()
            }
            cursor.close()
            loadingImages.postValue(false)
            noImages.postValue(images.isEmpty())
            this@GalleryViewModel.buckets.postValue(Event(Pair(images, buckets)))
            // A bucket is chosen only when none is selected, so the user's choice survives a
            // reload.
            if (selectedBucket.value == null) {
                selectedBucket.value = buckets.firstOrNull()
            }
        }
    }

    public fun selectImage(type: String?, uri: Uri) {
        // Accepted when the MIME type starts with "image/" or the URI text contains one of the
        // words in isImageUri.
        if (type?.startsWith("image/") == true || isImageUri(uri)) {
            insertImage(uri)
        } else {
            events.value = Event(Action.ERROR_INVALID_IMAGE)
        }
    }

    public fun selectImageSeries(type: String?, uri: Uri, data: ByteArray) {
        if (type != "application/zip" && !uri.toString().contains("zip")) {
            events.value = Event(Action.ERROR_INVALID_IMAGE_SERIES)
            return
        }
        // A series replaces everything: every slot is cleared and slot 0 gets a locked image
        // carrying the raw bytes. Unlike single images, this does not go through runIfNotFull.
        Collections.fill(sharedState.images, null)
        sharedState.images[0] = UploadImage(uri).apply {
            locked = true
            this.data = data
        }
        sharedState.notifyImages()
        events.value = Event(Action.IMAGE_SERIES_SELECTED)
    }

    public fun insertImage(uri: Uri) = runIfNotFull {
        // Fills the first empty slot. A URI already in a slot is ignored without any event.
        val index = sharedState.images.indexOfFirst { it == null }
        if (index != -1 && sharedState.images.none { it?.uri == uri }) {
            sharedState.images[index] = UploadImage(uri)
            sharedState.notifyImages()
        }
    }

    public fun removeImage(uri: Uri) {
        // Matching compares only the path, so two URIs with different schemes but the same path
        // count as the same image.
        val index = sharedState.images.asSequence().map { it?.uri }.indexOfFirst { it?.path == uri.path }
        if (index != -1) {
            sharedState.removeImageAt(index)
        }
    }

    public fun commitCameraFile() {
        val uri = lastCameraFile.value ?: return
        // The URI is recorded in the session even when every slot is full and the insert only
        // shows the toast. Clearing lastCameraFile afterwards turns a second call into a no-op.
        sharedState.uris.add(uri)
        insertImage(uri)
        lastCameraFile.value = null
    }

    public fun requestCamera() = runIfNotFull {
        events.value = Event(Action.CAMERA)
    }

    public fun requestOtherSource() = runIfNotFull {
        events.value = Event(Action.OTHER)
    }

    public fun requestHelp() = runIfNotFull {
        events.value = Event(Action.IMAGE_SERIES_HELP)
    }

    /**
     * Full means no slot is null. In that case the action is replaced by MAX_IMAGES_TOAST.
     */
    private fun runIfNotFull(action: () -> Unit) {
        if (sharedState.images.any { it == null }) {
            action.invoke()
        } else {
            events.value = Event(Action.MAX_IMAGES_TOAST)
        }
    }

    private fun isImageUri(uri: Uri): Boolean {
        return listOf("jpeg", "jpg", "image", "photo").any { uri.toString().contains(it) }
    }

    /**
     * Kinds of one-shot event the screen reacts to. The ERROR values and MAX_IMAGES_TOAST report
     * refused input.
     */
    public enum class Action {
        CAMERA,
        OTHER,
        IMAGE_SERIES_HELP,
        IMAGE_SERIES_SELECTED,
        MAX_IMAGES_TOAST,
        ERROR_INVALID_IMAGE,
        ERROR_INVALID_IMAGE_SERIES,
        DONE,
    }
}
