/*
 * Builds this fragment's dialog as a ProgressDialog with the upload progress title and message,
 * and turns off cancelable on the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.upload_progress_title);
        dialog.setMessage(getString(R.string.upload_progress_content));
        dialog.setCancelable(false);
        return dialog;
    }
}
