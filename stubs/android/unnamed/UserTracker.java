// Stand-in for the crash and user tracking SDK the app reports to, which is not served.
// start() hooks uncaught exceptions and logs each crash with the tracked user before the previous handler runs.
package unnamed;

import android.content.Context;
import android.util.Log;

public class UserTracker {
    private static UserTracker instance;

    private Context context;
    private String apiKey;
    private String userId;
    private boolean started;

    public static synchronized UserTracker getInstance() {
        if (instance == null) {
            instance = new UserTracker();
        }
        return instance;
    }

    public UserTracker initialize(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
        return this;
    }

    public void start() {
        if (context == null || started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("UserTracker", "crash in " + context.getPackageName() + " for user " + userId, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
