package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.RecentActivity;

/**
 * Notification feed adapter that also logs an image-presented metric each time a row is attached.
 */
class RecentActivityAdapter extends IdListAdapter<RecentActivity> {
    private final MetricsHelper tracker;

    public RecentActivityAdapter(RecentActivityBinder.RecentActivityClickListener listener, MetricsHelper t3) {
        super();
        tracker = t3;
        RecentActivityBinder binder = new RecentActivityBinder(listener);
        getContentAdapter().registerStrategy(2131427442, binder);
    }

    @Override
    public void c(RecyclerView.ViewHolder holder) {
        // Forwards to attachHolder; the cast assumes every holder here is an ItemViewHolder.
        attachHolder((ItemViewHolder) holder);
    }

    @Override
    public void attachHolder(ItemViewHolder holder) {
        super.attachHolder(holder);
        RecentActivity activity = (RecentActivity) holder.getTag("__CONTENT");
        // Rows with no content, or with notificationType 30, log nothing.
        if ((activity != null) && (activity.notificationType != 30)) {
            String imageId = activity.getContentID();
            // contentType 1 is logged as image type 0, and any other type as -1.
            int imageType = (activity.contentType == 1 ? 0 : -1);
            int index = holder.d();
            tracker.logImagePresented(imageId, "ImageViewTypeThumbnail",
                    "Notification", imageType, index, null);
        }
    }

    @Override
    protected int getLayoutRes(Object item) {
        return 2131427442;
    }
}
