package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. A subclass that names a layout gets an AlertDialog around it, which
 * it can add to in buildDialog.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Marks the interfaces through which a dialog reports back to its host.
     */
    public interface DialogListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateDialog(savedInstanceState);
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        return buildDialog(contentView).create();
    }

    protected AlertDialog.Builder buildDialog(View contentView) {
        return new AlertDialog.Builder(getActivity()).setView(contentView);
    }

    /**
     * The dialog's content layout, or 0 for none.
     */
    protected int getLayoutId() {
        return 0;
    }
}
