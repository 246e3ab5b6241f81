/*
 * Registers four binders, each keyed by the layout resource used as its row's view type, so rows
 * of that type are bound by the matching binder. Each time a content_row view is attached, it
 * walks the objects the row stores under the "__CONTENT" tag and reports each public ImageItem as
 * presented through the MetricsReporter.
 */
package unnamed;

import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSet;

public class ContentListAdapter extends ViewTypeRegistry {
    private final MetricsReporter profileCallback;

    public ContentListAdapter(ContentRowBinder.RowClickListener clickListener, CommentPreviewBinder.CommentListener commentListener,
                              FollowUserBinder.UserActionListener userListener, CollectionAdapter.CollectionClickListener collectionListener,
                              MetricsReporter profileAnalytics) {
        CommentPreviewBinder commentBinder = new CommentPreviewBinder(commentListener);
        ContentRowBinder rowBinder = new ContentRowBinder(clickListener);
        FollowUserBinder followBinder = new FollowUserBinder(userListener);
        CollectionAdapter collectionBinder = new CollectionAdapter(collectionListener);
        registerStrategy(R.layout.content_row, rowBinder);
        registerStrategy(R.layout.profile_comment_preview, commentBinder);
        registerStrategy(R.layout.result_row, followBinder);
        registerStrategy(R.layout.collection, collectionBinder);
        this.profileCallback = profileAnalytics;
    }

    @Override
    public void onViewAttached(ItemHolder holder) {
        super.onViewAttached(holder);
        // View types are layout ids here, so this checks for content rows only; the tag is cast to
        // an Object array before the loop.
        if (holder.getItemViewType() == R.layout.content_row) {
            // Report every public image shown in the attached row
            for (Object item : (Object[]) holder.getTag("__CONTENT")) {
                if ((item instanceof ImageItem) && ((ImageItem) item).isPublic()) {
                    // The fourth argument is 0 when the image is an ImageSet and -1 for any other
                    // image; the remaining arguments are fixed.
                    this.profileCallback.logImagePresented(((ImageItem) item).getID(), "ImageViewTypeThumbnail", "Profile", item instanceof ImageSet ? 0 : -1, -1, null);
                }
            }
        }
    }
}
