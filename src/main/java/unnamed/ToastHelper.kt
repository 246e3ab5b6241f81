/*
 * Static entry points, callable from Java through @JvmStatic, that forward their arguments
 * unchanged to MessageHelper.
 */
package unnamed

import android.content.Context
import android.view.View

/** Shows short messages as toasts and snackbars. */
object ToastHelper {
    @JvmStatic
    fun show(context: Context, messageId: Int, duration: Int) = MessageHelper.showToast(context, messageId, duration)

    @JvmStatic
    fun showTopToast(context: Context, message: CharSequence, duration: Int) = MessageHelper.showTopToast(context, message, duration)

    object Toaster {
        // listener may be null; it and actionId go to MessageHelper unchanged.
        @JvmStatic
        fun showSnackbar(view: View, messageId: Int, length: Int, actionId: Int, listener: View.OnClickListener?) =
            MessageHelper.showSnackbar(view, messageId, length, actionId, listener)
    }
}
