/*
 * Process-wide holder for one feature-flag poller, created lazily on the first getInstance call.
 * start and stop forward to the poller.
 */
package unnamed;

import android.os.Handler;

public class FeaturePollScheduler {

    private static FeaturePollScheduler instance;

    public static synchronized FeaturePollScheduler getInstance() {
        if (instance == null) {
            instance = new FeaturePollScheduler();
        }
        return instance;
    }

    private final FeatureFlagPoller feedPoller;

    private FeaturePollScheduler() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread runs every poll.
        Handler handler = new Handler();

        feedPoller = new FeatureFlagPoller(handler);
    }

    public void start() {
        feedPoller.start();
    }

    public void stop() {
        feedPoller.stop();
    }


}
