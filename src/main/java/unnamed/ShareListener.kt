package unnamed

import android.content.Intent

/**
 * Told which target was picked in a ShareChooserDialog, or that it was cancelled.
 */
interface ShareListener {
    fun onShareTargetChosen(intent: Intent, shareType: ShareType)
    fun onCancel()
}
