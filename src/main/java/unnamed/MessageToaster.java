/*
 * Shows a short toast whose message depends on network state: one resource when connected, another
 * when not. showMessage with two arguments replaces a 0 resource with a generic error or network
 * error string. showMessageIfSet treats 0 as show nothing for that state. The one-argument
 * showMessage and showText skip the connectivity check, and showText goes through the top toast
 * helper.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.caltevik.android.model.ConnectivityHelper;

/**
 * Message toaster shows network connect error toast in case when there is no internet connection.
 * Otherwise shows toast with resources passed
 */
public class MessageToaster {
    private final Context context;

    public MessageToaster(Context context) {
        this.context = context;
    }

    public void showMessage(int resOnConnected, int resOnDisconnected) {
        // 0 is taken as unset here and replaced, so this overload always shows something.
        if (resOnConnected == 0) {
            resOnConnected = R.string.another_error;
        }

        if (resOnDisconnected == 0) {
            resOnDisconnected = R.string.network_error;
        }

        showMessageIfSet(resOnConnected, resOnDisconnected);
    }

    public void showMessageIfSet(int resOnConnected, int resOnDisconnected) {
        // Connectivity is checked anew on each call.
        ConnectivityHelper helper = new ConnectivityHelper(context);
        if (helper.isConnected()) {
            if (resOnConnected != 0) {
                MessageHelper.INSTANCE.showToast(context, resOnConnected, Toast.LENGTH_SHORT);
            }
        } else {
            if (resOnDisconnected != 0) {
                MessageHelper.INSTANCE.showToast(context, resOnDisconnected, Toast.LENGTH_SHORT);
            }
        }
    }

    private void showRaw(int messageRes, int length) {
        MessageHelper.INSTANCE.showToast(context, messageRes, length);
    }

    private void showRawText(String message, int length) {
        MessageHelper.INSTANCE.showTopToast(context, message, length);
    }

    public void showMessage(int messageRes) {
        showRaw(messageRes, Toast.LENGTH_SHORT);
    }

    public void showText(String message) {
        showRawText(message, Toast.LENGTH_SHORT);
    }
}
