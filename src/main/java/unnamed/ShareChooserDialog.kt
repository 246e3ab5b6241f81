package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lists the apps that can take a photo or supply a file, and reports the pick to the target
 * fragment, or else to the activity, when it is a ShareListener.
 */
class ShareChooserDialog : DialogFragment() {

    private val listener: ShareListener?
        get() = targetFragment as? ShareListener ?: activity as? ShareListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val adapter = ShareIntentAdapter(requireContext(), args.getParcelable(PARAM_URI)!!,
                args.getBoolean(PARAM_CAMERA), args.getBoolean(PARAM_GALLERY), args.getBoolean(PARAM_FILES))
        return AlertDialog.Builder(requireContext())
                .setAdapter(adapter) { _, which ->
                    val target = adapter.getTarget(which)
                    listener?.onShareTargetChosen(target.intent, target.intentType)
                }
                .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    companion object {
        private const val PARAM_URI = "PARAM_URI"
        private const val PARAM_CAMERA = "PARAM_CAMERA"
        private const val PARAM_GALLERY = "PARAM_GALLERY"
        private const val PARAM_FILES = "PARAM_FILES"

        /** The camera writes its capture to outputUri; every listed app supplies any type, so mimeType narrows nothing. */
        @JvmStatic
        fun newInstance(outputUri: Uri, mimeType: String?, includeCamera: Boolean, includeGallery: Boolean, includeFileExplorer: Boolean): ShareChooserDialog {
            val args = Bundle()
            args.putParcelable(PARAM_URI, outputUri)
            args.putBoolean(PARAM_CAMERA, includeCamera)
            args.putBoolean(PARAM_GALLERY, includeGallery)
            args.putBoolean(PARAM_FILES, includeFileExplorer)
            return ShareChooserDialog().also { it.arguments = args }
        }
    }
}
