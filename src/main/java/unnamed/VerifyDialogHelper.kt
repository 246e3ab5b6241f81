/*
 * Shows the account verification prompt. A user with an open verification request gets a dialog
 * with only an OK button; anyone else gets a dialog whose positive button calls
 * VerifyPrompt.showVerification with the stored context and metricsContext.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class VerifyDialogHelper(
  private val context: Context,
  private val metricsContext: String
) {
  /**
   * Fetched on first use, which is the first positive-button tap.
   */
  private val verifyHelper: VerifyPrompt by lazy { VerifyPrompt.getInstance() }

  fun showVerifyPrompt() {
    if (ProfileManager.getInstance().user.hasOpenVerificationRequest) {
      showDialog(
        R.string.verify_user_open_request_title, R.string.verify_user_open_request_detail,
        R.string.ok, 0, null
      )
    } else {
      showMessageDialog(R.string.verify_user_detail)
    }
  }

  private fun showMessageDialog(msgRes: Int) {
    showDialog(
      R.string.verify_user_title,
      msgRes,
      R.string.verify_user_action,
      R.string.verify_user_action_cancel, DialogInterface.OnClickListener { _, which ->
        when (which) {
          // The negative button shares this listener, but this when has no branch for it, so it
          // only closes the dialog.
          DialogInterface.BUTTON_POSITIVE -> verifyHelper.showVerification(
            context,
            metricsContext
          )
        }
      }
    )
  }

  private fun showDialog(
    titleRes: Int,
    msgRes: Int,
    positive: Int,
    negative: Int,
    clickListener: DialogInterface.OnClickListener?
  ) {
    val builder = AlertDialog.Builder(context)
    // A resource id of 0 leaves that part out; the open-request dialog passes 0 as negative and
    // gets a single button.
    if (titleRes != 0) {
      builder.setTitle(titleRes)
    }
    if (msgRes != 0) {
      builder.setMessage(msgRes)
    }

    if (positive != 0) {
      builder.setPositiveButton(positive, clickListener)
    }

    if (negative != 0) {
      builder.setNegativeButton(negative, clickListener)
    }
    builder.show()
  }
}
