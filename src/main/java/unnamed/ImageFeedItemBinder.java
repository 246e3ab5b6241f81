/*
 * Binds feed entries that carry images to a row with a ratio-sized image, a type flag, an arrow
 * overlay and a formatted caption. Binding happens in two steps. bindItem sets the caption, the
 * overlay data and the image ratio, then calls resetLayoutState. onLoaded, called once the view is
 * measured, requests the image at the measured size. clearLoaded and unbind release the image,
 * caption and overlay data so that a recycled holder shows nothing from its previous entry.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SingleImage;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

/**
 * Binds list data items to views, using a common layout.
 */
public class ImageFeedItemBinder extends LoadOnLayoutBinder<FeedItem> {

    /**
     * Receives the extra-action call for caption and row taps, and is handed to the caption
     * formatter as its listener.
     */
    private final ContentItemListener clickListener;

    public ImageFeedItemBinder(ContentItemListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        TextView caption = holder.findTextView(R.id.item_caption);
        // Reads the holder's current item at tap time and passes on its wrapped object, so the
        // handler stays correct after rebinding; caption and row taps share it.
        View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickListener.onItemExtraAction(holder, (ContentItem) readValue(holder).getObject());
            }
        };
        caption.setOnClickListener(imageClickListener);
        holder.getItemView().setOnClickListener(imageClickListener);
    }

    @Override public void bindItem(FeedItem item, ItemHolder holder) {
        super.bindItem(item, holder);

        RatioedImageView image = holder.findView(R.id.item_image);
        ImageView flag = holder.findImageView(R.id.item_flag);
        TextView caption = holder.findTextView(R.id.item_caption);
        ArrowOverlayView arrows =  holder.findView(R.id.item_suspect);
        // The overlay is disabled on every bind, before its arrow data is set.
        arrows.setEnabled(false);

        SpannableStringBuilder c = ContentTextFormatter.applyFormatSpans(holder.getContext(),
            item, holder, caption, item.getEnglishCaption(), item.getParams(), clickListener);

        caption.setText(c);

        // Initialize the image view based on the item being a single or set of images.
        if (item.getObject() instanceof ImageItem) {
            ImageItem bind = (ImageItem) item.getObject();
            // A single image supplies its own arrows, and for an image set only the first image's
            // arrows are shown; other image kinds leave the overlay data unchanged.
            if (bind instanceof SingleImage) {
                arrows.setData(((SingleImage) bind).getMetadata().arrows);
            } else if (bind instanceof ImageSet) {
                arrows.setData(((ImageSet) bind).imageSet.get(0).getMetadata().arrows);
            }
            // The ratio fixes the view's shape before layout. The image itself is loaded in
            // onLoaded, which sizes the request from the measured view.
            image.setRatio(bind.getWidth(), bind.getHeight());
            ImageViewCaseTypeKt.setCaseTypeIcon(flag, bind, SizeCategory.MEDIUM);
            resetLayoutState(holder);
        } else {
            // Display a temp or error drawable.
            image.setImageDrawable(ColorResolver.getDrawable(holder.getContext(), R.drawable.ic_photo_grey));
        }

    }

    @Override protected void onLoaded(FeedItem item, ItemHolder holder) {
        super.onLoaded(item, holder);
        RatioedImageView image = holder.findView(R.id.item_image);
        if (item.getObject() instanceof ImageItem) {
            ImageItem bind = (ImageItem) item.getObject();

            // Select a suitable size of image to display in the feed.
            int targetWidth = image.getWidth();
            int targetHeight = image.getHeight();
            // Only the measured width picks the size, choosing the closest size at least that
            // wide; the height is passed along for the request and the center crop.
            ImageSize size = ImageSize.closestAtLeast(targetWidth);
            ImageLoader2.buildRequest(holder.getContext(), bind.getUrl(), size, targetWidth, targetHeight)
                .centerCrop().into(image);
        } else {
            // Display a temp or error drawable.
            image.setImageDrawable(ColorResolver.getDrawable(holder.getContext(), R.drawable.ic_photo_grey));
        }
    }

    @Override protected void clearLoaded(ItemHolder holder) {
        super.clearLoaded(holder);
        ImageView image = holder.findImageView(R.id.item_image);
        // Runs ImageLoader2.display on the view, then sets the blank colour resource so the
        // recycled view shows no old picture.
        ImageLoader2.display(image);
        image.setImageResource(R.color.blank);
    }

    @Override public void unbind(ItemHolder holder) {
        // Overlay data is set during bind only for image entries, so it is cleared here, together
        // with the caption, to keep a recycled row from showing old arrows.
        holder.findTextView(R.id.item_caption).setText(null);
        ((ArrowOverlayView) holder.findView(R.id.item_suspect)).setData(null);
        super.unbind(holder);
    }
}
