package unnamed;

import android.app.Activity;

/**
 * Profile list actions for screens built on BaseFragment, such as the see-more list.
 */
public abstract class ProfileItemActions extends BaseProfileActions {
    public ProfileItemActions(Activity activity, BaseFragment fragment, DetailIntentBuilder detailHelper, MetricsReporter metricsHelper, String screenName) {
        super(activity, fragment, detailHelper, metricsHelper, screenName);
    }
}
