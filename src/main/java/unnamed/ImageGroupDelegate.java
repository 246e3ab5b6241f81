/*
 * Each row owns a nested horizontal list whose ThumbnailAdapter is created once when the holder
 * attaches and refilled on every bind. bindTo sets the caption, then hands the item's cases to
 * that adapter, which keeps its own copy. The adapter builds square thumbnail views in code, loads
 * images only for ImageItem cases and routes each tap to the listener's openThumbnail with the
 * outer row's holder.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds an "imageGroup" feed item: its caption and a horizontal row of the grouped cases'
 * thumbnails. A tap on a thumbnail opens that case.
 */
public class ImageGroupDelegate extends LoadOnLayoutBinder<FeedItem> {

    /**
     * Of these callbacks, this class calls only openThumbnail.
     */
    public interface ImageGroupListener {
        void openThumbnailWithLabel(ItemHolder holder, ContentItem item, String detail);
        void openThumbnail(ItemHolder holder, ContentItem item);
        void openUserList(ItemHolder holder, Object listener, String item);
        void openRecentActivity(ItemHolder holder, Object listener);
        void openCategory(Object it, ItemHolder holder, Category category);
        void openProfile(ItemHolder holder, Object listener, String item);
        void openSearch(ItemHolder holder, Object listener, String item);
    }

    private final ImageGroupListener listener;

    public ImageGroupDelegate(ImageGroupListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is set here rather than in bindTo, so bindTo relies on onAttached having run
     * first for the holder.
     */
    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        RecyclerView list = holder.findView(R.id.recyclerView);
        list.setAdapter(new ThumbnailAdapter(holder));
    }

    @Override
    public void bindTo(FeedItem item, ItemHolder holder) {
        super.bindTo(item, holder);
        ContentTextFormatter.setTextOrHide(holder.findTextView(R.id.title), item.getCaption(Locale.getDefault()));
        // getAdapter is cast to ThumbnailAdapter, which holds only because onAttached installed it
        // on this view.
        RecyclerView list = holder.findView(R.id.recyclerView);
        ((ThumbnailAdapter) list.getAdapter()).setCases(item.getCases());
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ItemHolder parentHolder;
        private final List<ContentItem> cases = new ArrayList<>();

        ThumbnailAdapter(ItemHolder parentHolder) {
            this.parentHolder = parentHolder;
        }

        /**
         * Copies the items, so later changes to the feed item's list do not show until the next
         * bind.
         */
        void setCases(List<ContentItem> items) {
            cases.clear();
            cases.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 96 dp in pixels; at density 2.0 this gives 192 px squares with a 16 px end margin
            // (192 / 12).
            int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
            ImageView view = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMarginEnd(size / 12);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Opaque grey shows while an image loads and for cases that are not images.
            view.setBackgroundColor(0xFFDDDDDD);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder vh, int position) {
            final ContentItem item = cases.get(position);
            ImageView view = (ImageView) vh.itemView;
            // Clearing first keeps a recycled view from showing the previous case's thumbnail, and
            // leaves non-image cases blank.
            view.setImageDrawable(null);
            if (item instanceof ImageItem) {
                ImageItem image = (ImageItem) item;
                // The target size comes from the layout params set in onCreateViewHolder, so it
                // matches the view before layout.
                int size = view.getLayoutParams().width;
                ImageLoader2.buildRequest(view.getContext(), image.getUrl(),
                        ImageSize.pickSize(image.getWidth(), image.getHeight(), size, size), size, size).into(view);
            }
            view.setContentDescription(item.getTitle());
            // The tap reports the outer row's holder, not this thumbnail's.
            view.setOnClickListener(v -> listener.openThumbnail(parentHolder, item));
        }

        @Override
        public int getItemCount() {
            return cases.size();
        }
    }
}
