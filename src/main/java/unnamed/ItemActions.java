package unnamed;

import android.content.Context;

/**
 * The link, text, content and category taps of a list's rows, handled as ContentNavigator does.
 */
public class ItemActions extends ContentNavigator {

    public ItemActions(Context context, DetailIntentBuilder intentBuilder, MetricsReporter metricsReporter) {
        super(context, intentBuilder, metricsReporter);
    }
}
