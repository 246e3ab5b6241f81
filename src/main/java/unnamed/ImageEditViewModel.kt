/*
 * Backs one image cell by exposing the image, whether its thumbnail is missing and whether it is
 * editable. Edit requests go out as SingleUse actions. setImage also listens to every image in the
 * session, and onCleared removes those listeners.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ImageEditViewModel(private val sharedState: UploadSession) : ViewModel() {

    val editRequests = MutableLiveData<SingleUse<Action>>()

    val currentImage = MutableLiveData<UploadImage>()
    val imageMissing = MutableLiveData<Boolean>()

    val editable = MutableLiveData<Boolean>()

    fun setImage(image: UploadImage) {
        currentImage.value = image
        imageMissing.value = (image.thumbnail == null)
        editable.value = image.selected

        // The ?. skips null entries in the session's image list.
        sharedState.images.toList().forEach { sessionImage ->
            sessionImage?.addListener(this@ImageEditViewModel) {
                // a change to the current image clears the missing flag
                if (sessionImage === currentImage.value) {
                    imageMissing.postValue(false)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        sharedState.images.toList().forEach { listener -> listener?.removeListener(this) }
    }

    fun removeCurrentImage() {
        val position = sharedState.images.indexOf(currentImage.value)
        // indexOf returns -1 when the current image is no longer in the session, and then nothing
        // is removed.
        if (position != -1) {
            sharedState.removeImageAt(position)
        }
    }

    /**
     * Request user to edit the image
     */
    fun requestEdit() {
        editRequests.postValue(SingleUse(Action.EDIT_IMAGE))
    }

    enum class Action {
        EDIT_IMAGE
    }
}
