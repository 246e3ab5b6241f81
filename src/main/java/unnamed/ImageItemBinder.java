/*
 * Binds a square image tile whose loading is driven by LoadOnLayoutBinder. onLoaded loads the
 * ImageItem's URL into the image view, center-cropped, using the view's width for both sides.
 * clearLoaded resets the view to a placeholder color. A tap on the tile reports the holder's
 * current ImageItem to the listener. The series and number badges are hidden once per attached
 * holder.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.facebook.R;
import com.caltevik.android.api.content.ImageItem;

public class ImageItemBinder extends LoadOnLayoutBinder {
    private final ImageItemListener listener;

    public interface ImageItemListener {
        void onImageItemClick(ItemHolder holder, ImageItem imageItem);
    }

    @Override
    protected void onLoaded(Object item, ItemHolder holder) {
        // bindImage calls super.onLoaded, so the superclass binding still runs through this path.
        bindImage((ImageItem) item, holder);
    }

    protected void bindImage(ImageItem imageItem, ItemHolder holder) {
        super.onLoaded(imageItem, holder);
        ImageView findImageView = holder.findImageView(R.id.image);
        // getWidth() is the laid-out width, and it is passed as both width and height, which makes
        // the request square.
        int width = findImageView.getWidth();
        ImageLoader2.buildRequest(holder.getContext(), imageItem.getUrl(), ImageSize.closestAtLeast(width), width, width).centerCrop().into(findImageView);
    }

    public ImageItemBinder(ImageItemListener imageItemListener) {
        listener = imageItemListener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is cast to ImageItem at click time; this binder only ever treats its
                // items as ImageItems.
                listener.onImageItemClick(holder, (ImageItem) readValue(holder));
            }
        });
        holder.findView(R.id.series_badge).setVisibility(View.GONE);
        holder.findView(R.id.number_badge).setVisibility(View.GONE);
    }

    @Override
    protected void clearLoaded(ItemHolder holder) {
        super.clearLoaded(holder);
        ImageView findImageView = holder.findImageView(R.id.image);
        // The placeholder color is set right after ImageLoader2.display, so a cleared tile shows
        // it until the next load.
        ImageLoader2.display(findImageView);
        findImageView.setImageResource(R.color.placeholder_image);
    }
}
