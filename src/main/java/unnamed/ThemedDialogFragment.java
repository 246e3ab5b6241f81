/*
 * Creates each dialog as a DelegatingDialog with the fragment's theme and applies the fragment
 * style to it directly; any other dialog type goes to the base setup.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ThemedDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        int theme = getTheme();
        return new DelegatingDialog(context, theme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof DelegatingDialog) {
            DelegatingDialog delegatingDialog = (DelegatingDialog) dialog;
            // Style 3 makes the window ignore touch and focus, then falls through to 2 and 1,
            // which drop the title. Any other style changes nothing.
            switch (style) {
                case 3: // no input
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // fall through
                case 2: // no frame
                case 1: // no title
                    delegatingDialog.requestFeature(Window.FEATURE_NO_TITLE);
                    break;
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }


}
