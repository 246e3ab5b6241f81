/*
 * Dialog fragment that shows a grid of targets for picking a camera capture, an image or a zip
 * file, configured by the arguments bundle that newInstance fills. When a grid item is tapped, it
 * builds an explicit intent for the chosen activity and passes that intent and its kind to a
 * listener, then dismisses itself. An optional neutral button reports cancellation to the same
 * listener.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.GridView

class ImageChooserDialog : ArgumentFragment() {

    /**
     * Looks up the listener on each event instead of caching it, and prefers the target fragment
     * over the activity. Returns null when neither implements the interface, and the event is then
     * dropped.
     */
    private fun findListener(): ImageChooserDialogListener? {
        val targetFragment = targetFragment

        if (targetFragment is ImageChooserDialogListener) {
            return targetFragment
        }

        val activity = activity

        if (activity is ImageChooserDialogListener) {
            return activity
        }

        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val args = requireArguments()
        val inflater = LayoutInflater.from(activity)
        val customView = inflater.inflate(R.layout.dialog_pick_image, null, false)

        val builder = AlertDialog.Builder(activity)
            .setView(customView)
            .setTitle(R.string.caption_upload)
            .setNegativeButton(R.string.no, null)

        // The temp file uri is the only required argument, so a dialog created without newInstance
        // fails here.
        val tempFileUri = args.getParcelable<Uri>(PARAM_TEMP_FILE_URI) ?:
            throw IllegalArgumentException("Missing bundle argument $PARAM_TEMP_FILE_URI")

        val auxLabel = args.getString(PARAM_AUX_LABEL)
        val allowCamera = args.getBoolean(PARAM_ALLOW_CAMERA)
        val allowImages = args.getBoolean(PARAM_ALLOW_IMAGES)
        val allowZip = args.getBoolean(PARAM_ALLOW_ZIP)

        val activityGrid = customView.findViewById<GridView>(R.id.activity_chooser_list)
        val adapter = ShareIntentAdapter(requireActivity(), tempFileUri, allowCamera, allowImages, allowZip)
        activityGrid.adapter = adapter
        activityGrid.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val target = adapter.getTarget(position)
            val listener = findListener()

            if (listener != null) {
                // Copies the target's intent and pins it to the resolved activity's package and
                // class, so the listener receives an explicit intent.
                val launchIntent = Intent(target.intent)
                launchIntent.setClassName(target.info.activityInfo.packageName, target.info.activityInfo.name)

                // Maps the adapter's target type to ChooserType by constant name, so both enums
                // must share names or valueOf throws.
                listener.onShareTargetChosen(launchIntent, ChooserType.valueOf(target.intentType.name))
            }

            // Any tap closes the dialog, even when no listener was found.
            dismiss()
        }

        // The neutral button is added only for a non-empty label. A null or empty label leaves
        // only the No button.
        if (!auxLabel.isNullOrEmpty()) {
            builder.setNeutralButton(auxLabel) { _, _ ->
                findListener()?.onCancel()
            }
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ImageChooserDialogListener {
        fun onShareTargetChosen(intent: Intent, type: ChooserType)
        fun onCancel()
    }

    companion object Factory {
        const val PARAM_TEMP_FILE_URI = "PARAM_TEMP_FILE_URI"
        const val PARAM_ALLOW_CAMERA = "PARAM_ALLOW_CAMERA"
        const val PARAM_ALLOW_IMAGES = "PARAM_ALLOW_IMAGES"
        const val PARAM_ALLOW_ZIP = "PARAM_ALLOW_ZIP"
        const val PARAM_AUX_LABEL = "PARAM_AUX_LABEL"

        fun newInstance(tempFileUri: Uri, auxLabel: String?, allowCamera: Boolean, allowImages: Boolean, allowZip: Boolean): ImageChooserDialog {
            val dialog = ImageChooserDialog()

            val args = Bundle()
            args.putParcelable(PARAM_TEMP_FILE_URI, tempFileUri)
            args.putBoolean(PARAM_ALLOW_ZIP, allowZip)
            args.putString(PARAM_AUX_LABEL, auxLabel)
            args.putBoolean(PARAM_ALLOW_CAMERA, allowCamera)
            args.putBoolean(PARAM_ALLOW_IMAGES, allowImages)
            args.putBoolean(PARAM_ALLOW_ZIP, allowZip)

            dialog.arguments = args

            return dialog
        }
    }
}
