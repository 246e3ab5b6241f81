package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts the notification service in the foreground where the platform asks for it, and checks permissions.
 */
public class NotificationServiceStarter extends ContextCompat {

    public static void start(Context context, Intent service) {
        startForegroundService(context, service);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
