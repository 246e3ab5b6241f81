package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications for push messages that arrive as broadcast intents: the intent's extras are the message data.
 */
public class NotificationUtils {

    public static Map<String, String> getData(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) data.put(key, value.toString());
            }
        }
        return data;
    }

    public static Notification buildNotification(Context context, Intent intent) {
        return NotificationHelper.INSTANCE.createNotification(context, getData(intent));
    }

    public static boolean needsService(Intent intent) {
        return NotificationHelper.INSTANCE.shouldShowImage(getData(intent));
    }

    public static String getTag(Intent intent) {
        return NotificationHelper.INSTANCE.getLinkExtra(intent);
    }

    public static void show(Context context, String tag, Notification notification) {
        NotificationHelper.INSTANCE.showNotification(context, tag, notification);
    }

    /** Cancels the notification shown under this tag (the id showNotification gives it). */
    public static void cancel(Context context, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag == null || tag.trim().isEmpty() ? 1 : tag.hashCode());
    }
}
