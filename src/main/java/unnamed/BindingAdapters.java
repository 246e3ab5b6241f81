package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Setters the annotation layout binding calls; a null flag counts as false.
 */
public class BindingAdapters {

    public static void setVisible(View view, Boolean visible) {
        view.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
    }

    public static void setEnabled(View view, Boolean enabled) {
        view.setEnabled(Boolean.TRUE.equals(enabled));
    }

    public static void setEditable(EditText view, Boolean editable) {
        view.setEnabled(Boolean.TRUE.equals(editable));
    }
}
