package unnamed

import android.content.Intent

/**
 * Told which target was picked in a ShareChooserDialog, or (onCancel) that its delete button was pressed.
 */
interface ShareListener {
    fun onShareTargetChosen(intent: Intent, shareType: ShareType)
    fun onCancel()
}
