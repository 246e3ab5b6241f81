// Stand-in for the install-attribution SDK that reports the referring link's parameters of a new install, which is not served.
// With no attribution service there is no referring link: it reports once per install, on the main thread, params holding only
// "is_first_session" (true the first time any tracker registers on this device, false after).
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallTracker {
    public interface InstallListener {
        void onInstall(JSONObject params, InstallError error);
    }

    private final SharedPreferences prefs;

    private InstallTracker(Context context) {
        prefs = context.getSharedPreferences("install_tracker", Context.MODE_PRIVATE);
    }

    public static InstallTracker create(Context context) {
        return new InstallTracker(context.getApplicationContext());
    }

    public void register(final InstallListener listener) {
        final JSONObject params = new JSONObject();
        InstallError error = null;
        try {
            params.put("is_first_session", !prefs.getBoolean("seen", false));
            prefs.edit().putBoolean("seen", true).apply();
        } catch (JSONException e) {
            error = new InstallError(e.getMessage());
        }
        final InstallError reported = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstall(params, reported);
            }
        });
    }
}
