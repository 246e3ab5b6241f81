/*
 * Supplies ViewPager pages for one ImageSet, one page per SetImage. Each page shows the image, its
 * caption and a position counter, and the first page also shows the author. bindImageSet swaps in
 * a new set by detaching and reattaching the adapter. setImageWidth must come before pages are
 * created, since every page's image size is derived from it. GIFs are decoded by an ImageLoadTask
 * on the thread pool, other images go through ImageLoader2, and destroyItem removes a page and
 * clears its image.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

import pl.droidsonroids.gif.GifDrawable;

public class ImageSetPagerAdapter extends PagerAdapter {

    private final ItemHolder holder;
    private final LinkActionListener spanListener;
    private final ImageClickListener listener;
    /**
     * Null until bindImageSet runs, and until then getCount returns 0.
     */
    private ImageSet imageSet;
    private int imageWidth;

    public interface ImageClickListener {
        void onImageClicked(SetImage image, int index, float x, float y);
    }

    public ImageSetPagerAdapter(ItemHolder holder, LinkActionListener listener, ImageClickListener create) {
        this.holder = holder;
        this.spanListener = listener;
        this.listener = create;
    }

    public void bindImageSet(ViewPager pager, ImageSet item) {
        // Removing and then setting the adapter again makes the ViewPager drop its current pages
        // and query the count again for the new set.
        pager.setAdapter(null);
        this.imageSet = item;
        pager.setAdapter(this);
    }

    // Number of pages
    @Override
    public int getCount() {
        return imageSet != null ? imageSet.imageSet.size() : 0;
    }

    // Whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the inflated layout.
        return view == object;
    }

    // Creates the page for the given position and adds it to the container
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View layout = createPage(container, position);
        container.addView(layout);
        return layout;
    }

    private View createPage(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // position must lie within the set's size.
        final SetImage image = imageSet.imageSet.get(position);
        boolean isSeries = image.isImageSeries();
        View layout = inflater.inflate(R.layout.content_view_set_page, container, false);
        setupTouch(image, layout, position);

        // Setup image load
        final RatioedImageView imageView = layout.findViewById(R.id.image);
        int w = image.getWidth();
        int h = image.getHeight();
        int displayWidth = imageWidth;
        // The display height is a fixed fraction of the page width, so every page uses the same
        // target box.
        int displayHeight = (int)(displayWidth * 0.7536232F);

        // pickSizeNoScale receives the source dimensions and the display box.
        ImageSize imageSize = ImageSize.pickSizeNoScale(w, h, displayWidth, displayHeight);

        if (image.isGif()) {
            Uri imageUri = ImageLoader2.buildImageUri(layout.getContext(), image.getUrl(), null);
            // GIFs are decoded on THREAD_POOL_EXECUTOR, so several pages can load at once. A
            // failure is only logged and leaves the image view empty.
            new ImageLoadTask(layout.getContext(), new ImageLoadTask.Callback() {
                @Override
                public void onLoaded(GifDrawable gif) {
                    imageView.setImageDrawable(gif);
                }

                @Override
                public void onError(Exception e) {
                    // String.valueOf keeps logging working when the exception has no message.
                    Log.e("gif loading", String.valueOf(e.getLocalizedMessage()), e);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
        } else {
            ImageLoader2.buildRequest(layout.getContext(), image.getUrl(), imageSize, displayWidth, displayHeight, false)
                    .placeholder(R.color.placeholder_image)
                    .centerCrop()
                    .into(imageView);
        }

        setupTouch(image, layout, position);

        // Setup text load
        bindPageText(image, layout, position);

        return layout;
    }

    /**
     * The touch listener returns false so that the click is still delivered. On ACTION_UP it
     * records the touch point as a fraction of the view's size; an up event at (540, 300) in a
     * 1080x600 region becomes (0.5, 0.5). The click listener then reads that point.
     */
    private void setupTouch(final SetImage image, View layout, final int position) {
        View clickRegion = layout.findViewById(R.id.set_image_touch);

        // Dumb way to track touch position
        final PointF point = new PointF();

        // Attach touch handlers to image view
        clickRegion.setVisibility(View.VISIBLE);
        clickRegion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    point.set(event.getX() / v.getWidth(), event.getY() / v.getHeight());
                }
                return false;
            }
        });

        clickRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call listener with image and relative touch position
                listener.onImageClicked(image, position, point.x, point.y);
            }
        });
    }

    private void bindPageText(SetImage image, View parent, int position) {
        TextView caption = parent.findViewById(R.id.image_caption);
        TextView username = parent.findViewById(R.id.username);
        TextView specialty = parent.findViewById(R.id.specialty);
        ImageView avatar = parent.findViewById(R.id.user_image);
        TextView counter = parent.findViewById(R.id.image_count);
        SpannableString captionText = new SpannableString(image.getCaption());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the avatar an oval outline matching its bounds.
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
        }

        // The spans are built against the whole ImageSet and the holder, not against the single
        // image.
        LinkifyKt.linkifyMentionsAndHashTags(captionText, imageSet, holder, spanListener);
        caption.setText(captionText);
        // The counter is 1-based: page index 2 of a 5-image set shows the arguments 3 and 5.
        counter.setText(parent.getContext().getString(R.string.image_count, (position + 1), imageSet.imageSet.size()));

        // Only the first page shows the author. Every other page blanks the name and specialty and
        // hides the avatar.
        if (position == 0) {
            // Author name / specialty
            username.setText(imageSet.getUsername());
            specialty.setText(imageSet.getFirstAuthor().getSpecialtyName());

            // Load avatar image
            avatar.setVisibility(View.VISIBLE);
            ContentTextFormatter.loadThumbnail(avatar.getContext(), avatar, imageSet.getUsername());

        } else {
            // Author name / specialty
            username.setText(null);
            specialty.setText(null);
            avatar.setVisibility(View.GONE);
        }
    }

    // Removes the page from the container and releases its image
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout returned by instantiateItem for this position.
        View v = (View) object;
        container.removeView(v);

        SetImage current = imageSet.imageSet.get(position);
        RatioedImageView imageView = v.findViewById(R.id.image);
        // The page's image view is cleared through ImageLoader2 and its drawable dropped when the
        // page is removed.
        ImageLoader2.display(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Sets the page width used for the display size. ImageSetDelegate calls it right after
     * constructing the adapter, before pages exist.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
}
