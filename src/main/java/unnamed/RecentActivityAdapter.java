/*
 * Lists RecentActivity items in a single cell layout bound by RecentActivityBinder. Each time a
 * row is attached to the window, it reports a thumbnail impression to MetricsReporter.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.RecentActivity;

class RecentActivityAdapter extends IdListAdapter<RecentActivity> {
    private final MetricsReporter tracker;

    public RecentActivityAdapter(RecentActivityBinder.RecentActivityClickListener listener, MetricsReporter metricsReporter) {
        super();
        tracker = metricsReporter;
        RecentActivityBinder binder = new RecentActivityBinder(listener);
        getContentAdapter().registerStrategy(R.layout.cell_recent_activity, binder);
    }

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        // Forwards to attachHolder.
        attachHolder(holder);
    }

    @Override
    public void attachHolder(ItemHolder holder) {
        super.attachHolder(holder);
        RecentActivity activity = (RecentActivity) holder.getTag("__CONTENT");
        // Rows with no item tagged, or whose notification type is NOTE_TYPE_USER, are not logged.
        if ((activity != null) && (activity.notificationType != RecentActivity.NOTE_TYPE_USER)) {
            String imageId = activity.getContentID();
            // A contentType of 1 is logged as image type 0 and any other value as -1; the row's
            // layout position goes along as the index.
            int imageType = (activity.contentType == 1 ? 0 : -1);
            int index = holder.getLayoutPosition();
            tracker.logImagePresented(imageId, "ImageViewTypeThumbnail",
                    "Notification", imageType, index, null);
        }
    }

    @Override
    protected int viewTypeOf(Object item) {
        return R.layout.cell_recent_activity;
    }
}
