package unnamed

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lists the apps that can take a photo or supply a file, and reports the pick to the target
 * fragment, or else to the activity, when it is a ShareListener. A delete label adds a button
 * that reports onCancel (the profile editor's "Delete photo").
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
                .setNegativeButton(args.getString(PARAM_DELETE)) { _, _ -> listener?.onCancel() }
                .create()
    }

    companion object {
        private const val PARAM_URI = "PARAM_URI"
        private const val PARAM_CAMERA = "PARAM_CAMERA"
        private const val PARAM_GALLERY = "PARAM_GALLERY"
        private const val PARAM_FILES = "PARAM_FILES"
        private const val PARAM_DELETE = "PARAM_DELETE"

        /** The camera writes its capture to outputUri; a null deleteLabel shows no delete button. */
        @JvmStatic
        fun newInstance(outputUri: Uri, deleteLabel: String?, includeCamera: Boolean, includeGallery: Boolean, includeFileExplorer: Boolean): ShareChooserDialog {
            val args = Bundle()
            args.putParcelable(PARAM_URI, outputUri)
            args.putBoolean(PARAM_CAMERA, includeCamera)
            args.putBoolean(PARAM_GALLERY, includeGallery)
            args.putBoolean(PARAM_FILES, includeFileExplorer)
            args.putString(PARAM_DELETE, deleteLabel)
            return ShareChooserDialog().also { it.arguments = args }
        }
    }
}
