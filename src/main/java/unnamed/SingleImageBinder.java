/*
 * Binds a single image item into a card. Attach wires a touch overlay for taps and long-press
 * zoom, bind sizes the image frame and enables the overlay, and onLoaded requests the bitmap at a
 * size picked from the view's width. onLoaded stores the chosen download size and the view
 * dimensions on the holder, and the tap handler reads them back to pass to the item listener.
 * clearLoaded resets the image to a placeholder color, and unbind clears the arrow overlay's data.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.R;
import com.caltevik.android.api.content.SingleImage;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;
import com.squareup.picasso.RequestCreator;

 public class SingleImageBinder extends ContentImageAdapter<SingleImage> {

    private final boolean allowZoom;
    private final boolean showCaption;

    public SingleImageBinder(ContentItemListener listener, ParcelableMap storage, boolean allowZoom, boolean showCaption) {
        super(listener, storage);
        this.allowZoom = allowZoom;
        this.showCaption = showCaption;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        final RatioedImageView view = holder.findView(R.id.image);
        final ArrowOverlayView arrowView = holder.findView(R.id.arrow_overlay);
        View touch = holder.findView(R.id.touch_overlay);
        if (arrowView != null) {
            arrowView.setEnabled(false);
        }
        if (touch != null) {
            touch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap position is read from a MotionEvent kept in the overlay's tag and
                    // scaled to a fraction of the view's width and height.
                    MotionEvent event = (MotionEvent) v.getTag();
                    float x = event.getX() / v.getWidth();
                    float y = event.getY() / v.getHeight();
                    // Both tags are written by onLoaded and describe the last image request made
                    // for this holder.
                    Integer downloadSize = (Integer) holder.getTag("KEY_DOWNLOAD_SIZE");
                    Point viewSize = (Point) holder.getTag("KEY_IMAGE_DIMENS");
                    dispatchClick(readValue(holder), holder, downloadSize, viewSize);
                }
            });
            // The zoom source reads the holder's current value on each call, so after a rebind it
            // zooms the new image rather than the one bound at attach time; its placeholder is
            // whatever the image view shows at that moment.
            LongPressZoomListener zoomListener = new LongPressZoomListener(
                    holder.getContext(),
                    touch,
                    new LongPressZoomListener.ZoomImageSource() {
                        @Override
                        public Drawable getPlaceholder() {
                            return view.getDrawable();
                        }

                        @Override
                        public int getZoomWidth() {
                            return readValue(holder).getWidth();
                        }

                        @Override
                        public int getZoomHeight() {
                            return readValue(holder).getHeight();
                        }

                        @Override
                        public String getImageUrl() {
                            return readValue(holder).getUrl();
                        }
                    });
            // The same listener receives long clicks and raw touch events.
            touch.setOnLongClickListener(zoomListener);
            touch.setOnTouchListener(zoomListener);
        }
    }

    @Override
    public void bindTo(SingleImage image, ItemHolder holder) {
        super.bindTo(image, holder);
        final View container = holder.findView(R.id.image_container);
        final RatioedImageView view = holder.findView(R.id.image);
        final ArrowOverlayView arrowView = holder.findView(R.id.arrow_overlay);
        final View touch = holder.findView(R.id.touch_overlay);
        final View dupeReminder = holder.findView(R.id.card_dupe_reminder);
        if (touch != null) {
            // With allowZoom false the overlay is always enabled; with it true, only images whose
            // features allow zoom enable it. Sponsored images get a different content description.
            touch.setEnabled(!allowZoom || image.getFeatures().getZoom());
            touch.setContentDescription(image.getSponsored() ? "Case_Image_Sponsored" : "Case_Image");
        }
        if (arrowView != null) {
            arrowView.setData(image.getMetadata().arrows);
        }
        // Padding is twice the reminder's left margin, one margin for each side, so a 16 px margin
        // gives 32; without the reminder view it stays 0.
        int padding = 0;
        if (dupeReminder != null) {
            // The reminder view must sit in a FrameLayout, or this cast throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dupeReminder.getLayoutParams();
            padding = params.leftMargin * 2;
        }
        // A new-quiz image uses the reminder view's aspect frame; otherwise the frame is sized
        // from the image, the container and the caption flag.
        if (image.getHasNewQuiz() && dupeReminder != null) {
            ImageFrameSizer.Companion.bindAspectFrame(holder, dupeReminder, padding);
        } else {
            ImageFrameSizer.Companion.bindImage(image, holder, container, view, padding, showCaption);
        }
    }

    protected void dispatchClick(SingleImage item, ItemHolder holder, Integer imageSize, Point frameSize) {
        // With no listener or no item the click is dropped without any callback.
        if (callbacks != null && item != null) {
            callbacks.onItemExtraAction(holder, item, imageSize, frameSize);
        }
    }

    @Override
    protected void onLoaded(SingleImage image, ItemHolder holder) {
        super.onLoaded(image, holder);
        RatioedImageView view = holder.findView(R.id.image);
        int width = view.getWidth();
        int height = view.getHeight();
        // The size is chosen from the view's current width, and its ordinal, not a pixel width, is
        // stored in the tag.
        ImageSize size = ImageSize.closestAtLeast(width);
        // The tags are written before the null check below, so they change even when no request is
        // made.
        holder.setTag("KEY_DOWNLOAD_SIZE", size.ordinal());
        holder.setTag("KEY_IMAGE_DIMENS", new Point(width, height));
        RequestCreator url = ImageLoader2.buildRequest(
                holder.getContext(),
                image.getUrl(),
                size,
                width,
                height);

        // A null request means nothing loads, and the view keeps its current drawable and scale
        // type.
        if (url == null) {
            return;
        }

        RequestCreator styled;
        // New-quiz images are cropped to fill the view; others are stretched with FIT_XY to the
        // view bounds.
        if (image.getHasNewQuiz()) {
            styled = url.centerCrop();
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            styled = url;
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        styled.into(view);
    }

    @Override
    protected void clearLoaded(ItemHolder holder) {
        super.clearLoaded(holder);
        RatioedImageView view = holder.findView(R.id.image);
        ImageLoader2.display(view);
        // The view is reset to the placeholder color so a reused row does not keep showing the
        // previous image.
        view.setImageResource(R.color.placeholder_image);
    }

    @Override
    public void unbind(ItemHolder holder) {
        ArrowOverlayView arrowView = holder.findView(R.id.arrow_overlay);
        if (arrowView != null) {
            // Arrow data is cleared before the base unbind runs.
            arrowView.setData(null);
        }
        super.unbind(holder);
    }
}
