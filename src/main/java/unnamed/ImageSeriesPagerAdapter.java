/*
 * Pages through an ImageSet in a ViewPager, building a fresh view for every page without reuse. A
 * still image gets a tap target that records where it was touched, then loads through an image
 * request, or through an async GIF task when the image is a GIF. An image series instead starts a
 * series download and passes the loaded model to the series view. destroyItem clears loaded images
 * and resets the pending series request kept in the view tag. setWidth has to run before pages are
 * built, because slideWidth sizes each still-image request.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.ui.widgets.view.ImageSeriesImageView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

public class ImageSeriesPagerAdapter extends PagerAdapter {
    private ImageSet images;
    private ImageClickListener listener;
    /**
     * Page width used to size image requests. The height is derived from it by a fixed factor.
     */
    private int slideWidth;

    public static interface ImageClickListener {
        public abstract void onImageClick(SetImage image, int position, float touchX, float touchY);
    }

    /**
     * Detaching the adapter first makes the pager rebuild every page for the new set.
     */
    public void setImages(ViewPager pager, ImageSet images) {
        pager.setAdapter(null);
        this.images = images;
        pager.setAdapter(this);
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
    public Object instantiateItem(ViewGroup container, int position) {
        View item = createItemView(container, position);
        container.addView(item);

        return item;
    }

    private View createItemView(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        final SetImage image = images.imageSet.get(position);
        View itemView;

        // Series and still images use different layouts. Both layouts have an R.id.image view,
        // which destroyItem relies on.
        if (image.isImageSeries()) {
            itemView = inflater.inflate(R.layout.fragment_photoseries, container, false);
            bindImageSeries(image, itemView);
        } else {
            itemView = inflater.inflate(R.layout.item_image_page, container, false);
            bindImage(image, itemView, position);
        }

        return itemView;
    }

    private void bindImage(final SetImage image, View itemView, int position) {
        final View zoomTarget = itemView.findViewById(R.id.zoom_target);
        final PointF touchPoint = new PointF();

        // Hook up the click listener to click the image and zoom
        zoomTarget.setVisibility(View.VISIBLE);
        // On ACTION_UP the touch point is stored as a fraction of the view size; for example, a
        // tap at x=270 on a 1080-wide view stores 0.25. Returning false lets the click listener
        // still fire.
        zoomTarget.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Store touch coordinates
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    touchPoint.set(event.getX() / v.getWidth(),
                        event.getY() / v.getHeight());
                }

                // Continue on to the OnClickListener
                return false;
            }
        });
        zoomTarget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onImageClick(image, position, touchPoint.x, touchPoint.y);
            }
        });
        // The page is clickable only when the image set has the zoom feature.
        zoomTarget.setClickable(images.getFeatures().getZoom());

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // The request height is the width times the fixed factor, truncated; for a width of 1000
        // that gives 753.
        ImageSize zoomSize =
            ImageSize.pickSizeNoScale(imageWidth, imageHeight, slideWidth, (int) (slideWidth * 0.7536232f));
        //noinspection ConstantConditions
        RatioedImageView imageView = itemView.findViewById(R.id.image);
        // GIFs skip the request builder and are decoded by ImageLoadTask. A failed load is only
        // logged and leaves the view without an image.
        if (image.isGif()) {
            Uri imageUri = ImageLoader2.buildImageUri(itemView.getContext(), image.getUrl(), null);
            ImageLoadTask loadTask =
                new ImageLoadTask(itemView.getContext(), new ImageLoadTask.Callback() {
                    @Override
                    public void onLoaded(pl.droidsonroids.gif.GifDrawable result) {
                        imageView.setImageDrawable(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("gif loading", "Could not load GIF", e);
                    }
                });
            // Runs on the shared thread pool, so GIF loads proceed in parallel instead of on
            // AsyncTask's serial default executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
        } else {
            ImageLoader2.buildRequest(itemView.getContext(), image.getUrl(), zoomSize, slideWidth,
                (int) (slideWidth * 0.7536232f), false)
                .placeholder(R.color.image_placeholder_dark)
                .centerCrop()
                .into(imageView);
        }
    }

    /**
     * Resets the page to its loading look, with a black preview, visible loading views, a 345:260
     * ratio and clicks off, then starts the series download.
     */
    private void bindImageSeries(final SetImage image, View itemView) {
        View loading = itemView.findViewById(R.id.loading);
        final ImageSeriesImageView seriesImage =
            itemView.findViewById(R.id.series_image);
        View loadingProgress = itemView.findViewById(R.id.loading_spinner);

        // Clear out the current image
        ImageView seriesPreview = itemView.findViewById(R.id.image);
        seriesPreview.setBackgroundColor(Color.BLACK);
        loading.setVisibility(View.VISIBLE);
        seriesImage.setRatio(345, 260);
        seriesImage.setImageClickable(false);

        loadingProgress.setVisibility(View.VISIBLE);

        // Start the load of the series
        Resettable requestId =
            MediaRequestManager.getInstance().loadUrl(image.getSeriesUrl(), new SeriesCallback() {
                @Override
                public void onLoaded(ImageSeries2 model) {
                    loadSeriesImage(itemView, model);
                }

                @Override
                public void onProgress(long downloaded, long total) {
                }

                @Override
                public void onError(int source, Throwable t) {
                    Log.e("ImageSeries", "Could not load image series", t);
                }
            });

        // The request handle is kept in the tag so that destroyItem can reset it when the page
        // goes away.
        itemView.setTag(requestId);
    }

    /**
     * Looks the views up again from the page, hides the spinner and gives the loaded series to the
     * series view.
     */
    private void loadSeriesImage(View itemView, ImageSeries2 model) {
        ImageSeriesImageView seriesImage =
            itemView.findViewById(R.id.series_image);
        View loadingProgress = itemView.findViewById(R.id.loading_spinner);
        loadingProgress.setVisibility(View.GONE);
        ImageLoader2.display(seriesImage.getRawImageView());
        seriesImage.setModel(model, 0, true);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // Clears the still image first. This works on both page kinds, since both layouts have
        // this view.
        RatioedImageView image = view.findViewById(R.id.image);
        ImageLoader2.display(image);
        image.setImageDrawable(null);

        // Reads the current set by position to tell whether this page was a series page.
        final SetImage image1 = images.imageSet.get(position);
        if (image1.isImageSeries()) {
            ImageSeriesImageView seriesView =
                view.findViewById(R.id.series_image);
            if (seriesView != null) {
                ImageLoader2.display(seriesView.getRawImageView());
                seriesView.reset();
            }
        }
        Object tag = view.getTag();
        // Only series pages carry a Resettable tag, so only they reset their request.
        if (tag instanceof Resettable) {
            ((Resettable) tag).reset();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so pages are not rebuilt by
        // notifyDataSetChanged; setImages reattaches the adapter instead.
        return super.getItemPosition(object);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setWidth(int width) {
        this.slideWidth = width;
    }
}
