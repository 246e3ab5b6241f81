/*
 * Pages through the images of an ImageSet in a ViewPager, reusing page views from a pool.
 * instantiateItem takes a pooled view or inflates a new one tagged with a ViewHolder, bindItem
 * fills it for its position, and destroyItem detaches it, clears its image and returns it to the
 * pool. The view size, compact mode and center-crop flag are read at inflate and bind time, so
 * they must be set before pages are created. A click on the zoom target hands the holder's image,
 * position, stored point, size mode and view size to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.caltevik.android.api.content.ImageMetadata;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ImageSet images;
    private ImageClickListener listener;

    /**
     * In compact mode pages use the card layout, skip the aspect-ratio layout, and take 93% of the
     * pager width.
     */
    private boolean compact;

    private int viewWidth;
    private int viewHeight;
    private boolean centerCrop;
    /**
     * Views released by destroyItem and waiting to be taken again by instantiateItem.
     */
    private final ArrayList<View> recycled = new ArrayList<View>();

    /**
     * Caches a page's views plus its last-bound state. The click listener is created once per view
     * and reads these fields at click time, so a pooled view reports its current position.
     */
    static class ViewHolder {
        public View container;
        RatioedImageView image;
        ArrowOverlayView arrows;
        public View zoomTarget;
        public int position;
        public SetImage setImage;
        public int sizeMode;
        public Point size;
        PointF touchPoint;

        private ViewHolder() {}
    }

    public static interface ImageClickListener {
        public abstract void onImageClick(
            SetImage image, int position, float touchX, float touchY, View target,
            Integer imageDisplayMode, Point imageSize);
    }

    /**
     * Detaching the adapter first makes the pager drop every page and instantiate new ones for the
     * new set.
     */
    public void setImages(ViewPager pager, ImageSet images) {
        pager.setAdapter(null);
        this.images = images;
        pager.setAdapter(this);
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images != null ? images.imageSet.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // A width of 0.93 leaves 7% of the pager free, so the next page shows at the edge.
        return compact ? 0.93f : 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Try to use a view in the recycled pool
        View item;
        if (!recycled.isEmpty()) {
            // Takes the most recently pooled view. bindItem then overwrites the holder state.
            item = recycled.remove(recycled.size() - 1);
        } else {
            item = createItemView(container);
        }

        // Bind the data to the view
        bindItem(item, position);

        // Add the item to the view tree to be shown
        container.addView(item);

        return item;
    }

    private View createItemView(ViewGroup container) {
        final Context context = container.getContext();
        final View itemView =
            LayoutInflater.from(context).inflate(compact ? R.layout.item_case_image : R.layout.include_single_image,
                container, false);

        // Set up the view holder for the view
        final ViewHolder holder = new ViewHolder();
        holder.container = itemView.findViewById(R.id.caseCard);
        holder.image = itemView.findViewById(R.id.image);
        holder.arrows = itemView.findViewById(R.id.arrows);
        holder.zoomTarget = itemView.findViewById(R.id.zoom_target);
        holder.touchPoint = new PointF();
        itemView.setTag(holder);

        // Make the overlay purely a display
        holder.arrows.setEnabled(false);

        // Hook up the click listener to click the image and zoom
        holder.zoomTarget.setVisibility(View.VISIBLE);
        // The holder's fields are read when the click happens, so rebinding a pooled view changes
        // what it reports.
        holder.zoomTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointF point = holder.touchPoint;
                listener.onImageClick(holder.setImage, holder.position, point.x, point.y, holder.container,
                    holder.sizeMode, holder.size);
            }
        });

        return itemView;
    }

    private void bindItem(View itemView, int position) {
        final SetImage image = images.imageSet.get(position);
        ViewHolder holder = (ViewHolder) itemView.getTag();

        holder.position = position;
        holder.setImage = image;

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Both values are height over width. Example: a 800x1200 image gives 1.5 and a 1080x1920
        // view gives about 1.78. Since 1.5 is not greater than 1.78, the image matches the parent
        // width and wraps its height. A taller image would fill the height instead.
        float imageRatio = (float) imageHeight / imageWidth;
        float screenRatio = (float) viewHeight / viewWidth;

        if (!compact) {
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.height = imageRatio > screenRatio ? ViewGroup.LayoutParams.MATCH_PARENT :
                ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = imageRatio > screenRatio ? ViewGroup.LayoutParams.WRAP_CONTENT :
                ViewGroup.LayoutParams.MATCH_PARENT;
            holder.image.setLayoutParams(lp);
            holder.image.setRatio(imageWidth, imageHeight);
        }

        // The chosen size bucket sets the request, and its ordinal is stored as the size mode
        // handed to the click listener.
        final ImageSize imageSize = ImageSize.pickSizeScaled(imageWidth, imageHeight, viewWidth, viewHeight, centerCrop);

        holder.sizeMode = imageSize.ordinal();
        // Stores the view's size, not the image's, for the click listener.
        holder.size = new Point(viewWidth, viewHeight);
        RequestCreator request = ImageLoader2.buildRequest(itemView.getContext(), image.getUrl(), imageSize,
            viewWidth, viewHeight, false).placeholder(R.color.image_placeholder_dark);
        if (centerCrop) {
            request.centerCrop().into(holder.image);
        } else {
            request.centerInside().into(holder.image);
        }

        // The zoom target is clickable only when the image set has the zoom feature.
        holder.zoomTarget.setClickable(images.getFeatures().getZoom());
        // A new long-press zoom handler is attached on every bind. It serves the full image
        // dimensions and URL, and the currently shown drawable as the placeholder.
        LongPressZoomListener zoomHandler =
            new LongPressZoomListener(holder.zoomTarget.getContext(), holder.zoomTarget, new
                LongPressZoomListener.ZoomImageSource() {
                @Override
                public Drawable getPlaceholder() {
                    return holder.image.getDrawable();
                }

                @Override
                public int getZoomWidth() {
                    return image.getWidth();
                }

                @Override
                public int getZoomHeight() {
                    return image.getHeight();
                }

                @Override
                public String getImageUrl() {
                    return image.getUrl();
                }
            });
        holder.zoomTarget.setOnLongClickListener(zoomHandler);
        holder.zoomTarget.setOnTouchListener(zoomHandler);
        // Example: the third image of a sponsored set gets "Case_Image_Sponsored_2".
        holder.zoomTarget.setContentDescription(
            "Case_Image" + (images.getSponsored() ? "_Sponsored" : "") + "_" + position);

        ImageMetadata metadata = image.getMetadata();
        // Overlay arrows come from the image metadata when it has any.
        if (metadata != null) {
            holder.arrows.setData(metadata.arrows);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);
        recycled.add(view);

        // Clearing the drawable before pooling the view keeps it from holding the old image.
        ViewHolder holder = (ViewHolder) view.getTag();

        ImageLoader2.display(holder.image);
        holder.image.setImageDrawable(null);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setCenterCrop(Boolean centerCrop) {
        this.centerCrop = centerCrop;
    }
}
