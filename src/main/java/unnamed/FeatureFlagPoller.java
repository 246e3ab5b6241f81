/*
 * Polls the server for feature flags on a one-minute interval and stores each successful result in
 * ProfileManager. Failures are only logged.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.caltevik.android.api.content.FeatureFlags;

public class FeatureFlagPoller extends PollingTask {

    public FeatureFlagPoller(Handler handler) {
        super(handler);

        // 60000 ms is one minute, replacing PollingTask's default of 1000 ms.
        setInterval(60000);
    }

    @Override
    void poll() {
        ApiHelper.Companion.getInstance().getFeatureFlags(new ApiCallback.Callback<FeatureFlags>() {

            @Override
            public void onSuccess(FeatureFlags data) {
                handleFlags(data);
            }

            public void handleFlags(FeatureFlags flags) {
                ProfileManager.getInstance().setServerFlags(flags);

                onFeaturesLoaded();
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure does not stop polling, because PollingTask reschedules without waiting
                // for this callback.
                Log.e("FeaturePoll", "Failed to retrieve feature flags. " + exception.getLocalizedMessage());
            }
        });

    }

    private void onFeaturesLoaded() {
    }

}
