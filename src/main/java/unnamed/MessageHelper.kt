/*
 * Shows toasts and Material snackbars from either a resource id or text. The top toast is anchored
 * to the top edge of the screen.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar

object MessageHelper {

    fun showToast(context: Context, messageId: Int, duration: Int) {
        Toast.makeText(context, messageId, duration).show()
    }

    fun showTopToast(context: Context, message: CharSequence, duration: Int) {
        Toast.makeText(context, message, duration).apply {
            setGravity(Gravity.TOP, 0, 0)
        }.show()
    }

    fun showSnackbar(view: View, messageId: Int, length: Int, actionId: Int, listener: View.OnClickListener?) {
        Snackbar.make(view, messageId, length).apply {
            // The action is added only when the action id is nonzero and a listener is given;
            // otherwise the snackbar shows without a button.
            if (actionId != 0 && listener != null) {
                setAction(actionId, listener)
            }
        }.show()
    }

    fun showSnackbarWithAction(view: View, message: CharSequence, length: Int,
                               actionText: CharSequence?, listener: View.OnClickListener?) {
        Snackbar.make(view, message, length).apply {
            // Null or empty action text, or a missing listener, leaves the snackbar without an
            // action.
            if (!actionText.isNullOrEmpty() && listener != null) {
                setAction(actionText, listener)
            }
        }.show()
    }
}
