/*
 * Backs one gallery image row by exposing its image URI, one-based position label and delete and
 * drag flags as LiveData for the view. A delete click sets a pending-delete flag and starts a
 * coroutine that clears it after three seconds. A later image click cancels that timer, clears the
 * flag and emits the URI as an Event.
 */
package com.caltevik.android.ui.screens.upload.gallery.imagerow

import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import com.caltevik.android.app.ViewModelBase
import com.caltevik.android.util.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GalleryImageViewModel : ViewModelBase() {
    companion object {
        private const val DELETE_ICON_DURATION = 3000
    }

    val deleteClicked = MutableLiveData<Event<Uri>>()

    val uri = MutableLiveData<Uri>()
    val positionText = MutableLiveData<String>()
    val isDeletePending = MutableLiveData<Boolean>()
    val isDragActive = MutableLiveData<Boolean>()

    private var index: Int = 0
    private var deleteActionTimeoutJob: Job? = null

    fun initialize(imageUri: Uri?, position: Int) {
        uri.value = imageUri
        setIndex(position)
        isDragActive.value = false
    }

    fun onDeleteClicked() {
        isDeletePending.value = true
        startDeleteActionTimeout()
    }

    fun onImageClicked() {
        endPendingDelete()
        // With no URI set, the return leaves deleteClicked unchanged, though the pending delete
        // has already been cleared.
        deleteClicked.value =
            Event(
                uri.value
                    ?: return,
            )
    }



    private fun setIndex(newIndex: Int) {
        index = newIndex
        // The label is one-based, so index 0 shows "1".
        positionText.value = (newIndex + 1).toString()
    }



    // Clears the pending delete state once the delete icon has been shown long enough.
    private fun startDeleteActionTimeout() {
        // Cancelling the earlier job restarts the window, so each repeated delete click clears the
        // flag 3000 ms after that click.
        deleteActionTimeoutJob?.cancel()
        deleteActionTimeoutJob =
            launch {
                delay(DELETE_ICON_DURATION.toLong())
                isDeletePending.postValue(false)
            }
    }

    private fun endPendingDelete() {
        if (deleteActionTimeoutJob != null) {
            deleteActionTimeoutJob?.cancel()
            deleteActionTimeoutJob = null
        }
        isDeletePending.value = false
    }
}
