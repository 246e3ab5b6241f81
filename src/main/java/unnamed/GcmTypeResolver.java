package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the kind of a legacy GCM broadcast: "gcm" for a message, otherwise the "message_type" it carries
 * ("deleted_messages", "send_error", ...).
 */
public class GcmTypeResolver {
    private static GcmTypeResolver instance;

    public static synchronized GcmTypeResolver from(Context context) {
        if (instance == null) instance = new GcmTypeResolver();
        return instance;
    }

    public String resolve(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
