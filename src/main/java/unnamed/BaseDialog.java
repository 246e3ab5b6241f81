package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A title-less Dialog that its subclasses place at a given spot of the screen (BubbleDialog puts
 * itself next to its anchor view).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Places the window with its top-left corner at (left, top), width by height pixels.
     */
    protected void setBubblePosition(int left, int top, int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = left;
        params.y = top;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }
}
