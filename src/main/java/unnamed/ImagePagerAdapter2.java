/*
 * ViewPager adapter that shows one zoomable image per page. Each page is a PanZoomView that wraps
 * an inflated image holder, with a PageHolder stored as its tag. instantiateItem records the
 * pager's measured size and then binds the page: transition name, fit based on aspect ratio, image
 * load and arrow overlay. Images load in one of three ways: GIFs through an async ImageLoadTask, a
 * transformed request from the Picasso cache that can be followed by a sized load, or a sized load
 * alone. setData replaces the list and notifies the pager, and the listener is told when each page
 * is bound and destroyed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.gif.GifDrawable;

import com.facebook.R;
import com.caltevik.android.api.content.DisplayableImage;
import com.caltevik.android.api.content.ImageMetadata;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.PanZoomView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

import java.util.List;

public class ImagePagerAdapter2 extends PagerAdapter {

    private final PageListener listener;
    private List<DisplayableImage> images;
    private int selectedPosition;
    /**
     * When non-null, a cache-only transformed load runs first; when null, the sized load runs
     * alone.
     */
    private ImageSize transformation;
    /**
     * Read only by loadTransformedImage, as the target width and height.
     */
    private Point targetSize;
    /**
     * Overwritten with the container's measured size each time a page is created; used for the fit
     * ratio and for the sized load.
     */
    private int viewWidth, viewHeight;
    /**
     * When true, a transformed load is followed by a sized load, whether it succeeded or failed.
     */
    private boolean reloadOnLoad;

    public ImagePagerAdapter2(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all state at once, then calls notifyDataSetChanged(). targetSize is read only when transform is
     * non-null.
     */
    public void setData(List<DisplayableImage> images, int selectedPosition, ImageSize transform, Point targetSize) {
        this.images = images;
        this.selectedPosition = selectedPosition;
        this.transformation = transform;
        this.targetSize = targetSize;
        notifyDataSetChanged();
    }

    public void setReloadOnLoad(boolean reloadOnLoad) {
        this.reloadOnLoad = reloadOnLoad;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View itemView = createPageView(container);

        // The size is taken fresh for each page, so measured size at that moment drives the fit
        // and image size.
        setViewSize(container.getMeasuredWidth(), container.getMeasuredHeight());
        bindPage(itemView, position);

        container.addView(itemView);
        return itemView;
    }

    private View createPageView(ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        PanZoomView view = new PanZoomView(container.getContext());

        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        // Zoom runs from 1x to 7x of the fitted size.
        view.setScaleBounds(view.new FitScale(1f), view.new FitScale(7f));
        view.setConstrainContentSize(true);

        // inflate image holder
        View imageHolder = inflater.inflate(R.layout.include_image_holder, view, false);


        // The image holder sits inside the pan-zoom view at its wrapped size.
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        PageHolder holder = new PageHolder();
        holder.imageView = imageHolder.findViewById(R.id.image);
        holder.overlay = imageHolder.findViewById(R.id.image_overlay);
        view.setTag(holder);

        // The arrow overlay is display-only.
        holder.overlay.setEnabled(false);

        view.setContentView(imageHolder, contentLayoutParams);
        return view;
    }

    private void bindPage(View rootView, int position) {
        DisplayableImage image = images.get(position);
        PanZoomView panZoomView = (PanZoomView) rootView;
        PageHolder holder = (PageHolder) rootView.getTag();
        // The holder records which item and position this page currently shows.
        holder.position = position;
        holder.item = image;

        // apply transition name to selected image
        ViewCompat.setTransitionName(panZoomView.getContentView(), position == selectedPosition ? "zoom" : null);

        // constrain image view bounds based on image metadata and view size
        int width = image.getWidth();
        // The page fills whichever dimension the image is relatively larger in. A 500x2000 image
        // has ratio 4, above 1920/1080 ≈ 1.78, so it fills the height with width wrapped; a
        // 1000x500 image has ratio 0.5, so it fills the width. The division is in float, so a zero
        // size gives Infinity or NaN instead of throwing, and a NaN ratio compares false.
        int height = image.getHeight();

        float ratio = (float) height / width;
        float backgroundRatio = (float) viewHeight / viewWidth;

        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.height = ratio > backgroundRatio ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ratio > backgroundRatio ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        holder.imageView.setLayoutParams(layoutParams);
        // The view keeps the image's aspect ratio while loading.
        holder.imageView.setRatio(width, height);

        // load the image contents when available
        loadImage(rootView, image);

        // Arrow data is applied only when the image has metadata.
        ImageMetadata meta = image.getMetadata();
        if (meta != null) {
            holder.overlay.setData(meta.arrows);
        }

        // callback: page is fully bound
        listener.onPageBound(rootView, image);
    }

    private void loadImage(final View view, final DisplayableImage image) {

        // GIFs decode on the shared thread pool; the callback reads the holder from the view's tag
        // when the load finishes.
        if (image.isGif()) {
            Uri uri = ImageLoader2.buildImageUri(view.getContext(), image.getUrl(), null);
            new ImageLoadTask(view.getContext(), new ImageLoadTask.Callback() {
                @Override
                public void onLoaded(GifDrawable gif) {
                    PageHolder holder = (PageHolder) view.getTag();
                    holder.imageView.setImageDrawable(gif);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("gif loading", "Could not load GIF", e);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        } else if (transformation != null) {
            loadTransformedImage(view, image);
        } else {
            loadSizedImage(view, image);
        }
    }

    private void loadTransformedImage(final View view, final DisplayableImage image) {
        final PageHolder holder = (PageHolder) view.getTag();
        // NetworkPolicy.OFFLINE serves only from Picasso's cache; a cache miss reaches
        // onBitmapFailed, which can still start the sized network load.
        ImageLoader2.buildRequest(view.getContext(), image.getUrl(), transformation, targetSize.x, targetSize.y, false)
                .centerInside().networkPolicy(NetworkPolicy.OFFLINE).into(new ImageTarget() {
            @Override
            public void onPrepareLoad(Drawable placeHolder) {
                // noop
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                holder.imageView.setImageBitmap(bitmap);

                if (reloadOnLoad) {
                    loadSizedImage(view, image);
                }
            }

            @Override
            public void onBitmapFailed(Drawable err) {
                if (reloadOnLoad) {
                    loadSizedImage(view, image);
                }
            }
        });
    }

    public void loadSizedImage(View view, DisplayableImage image) {
        PageHolder holder = (PageHolder) view.getTag();

        // The size choice uses the image's own dimensions and the current view size.
        ImageSize size = ImageSize.pickSizeNoScale(
                image.getWidth(),
                image.getHeight(),
                viewWidth,
                viewHeight
        );

        // noPlaceholder keeps any already shown bitmap, such as the transformed one, until the
        // sized image arrives.
        ImageLoader2.buildRequest(view.getContext(), image.getUrl(), size, viewWidth, viewHeight, false)
                .noPlaceholder().centerInside().into(holder.imageView);
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        View container = (View) object;
        parent.removeView(container);

        PageHolder holder = (PageHolder) container.getTag();
        ImageLoader2.display(holder.imageView);
        // The page's bitmap is released before the listener hears of the removal.
        holder.imageView.setImageDrawable(null);

        // callback: page removed
        listener.onPageDestroyed(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view.
        return (view == object);
    }

    /**
     * Tells the host when a page's views are bound to an image and when they are torn down.
     */
    public interface PageListener {

        void onPageBound(View view, DisplayableImage item);

        void onPageDestroyed(View view);
    }

    /**
     * Per-page view references and current binding, stored as the page root's tag.
     */
    static class PageHolder {
        public int position;
        public DisplayableImage item;
        RatioedImageView imageView;
        ArrowOverlayView overlay;

        private PageHolder() {
        }
    }
}
