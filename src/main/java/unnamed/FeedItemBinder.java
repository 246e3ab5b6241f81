/*
 * Binds a feed entry to a row that shows a formatted caption, a type flag and an image, and routes
 * taps on the caption, row or image to a FeedItemListener. onAttached wires the click handlers
 * once per holder, and each handler looks up the holder's current item at tap time, so it still
 * points at the right entry after the holder is rebound. bindItem fills the views for each item,
 * and unbind clears the caption text.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageItem;

public class FeedItemBinder extends ContentSection<FeedItem> {

    /**
     * May be null; both click handlers check it before calling out, and it is also passed to the
     * caption formatter and the link helpers as their action listener.
     */
    private final FeedItemListener listener;

    public FeedItemBinder(FeedItemListener listener) {
        this.listener = listener;
    }

    @Override public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        ImageView image = holder.findImageView(R.id.item_image);
        TextView caption = holder.findTextView(R.id.item_caption);

        // One shared listener serves both the caption and the whole row, so tapping either one
        // reports a caption click.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) { onCaptionClicked(readValue(holder), holder); }
        };
        caption.setOnClickListener(clickListener);
        holder.getItemView().setOnClickListener(clickListener);

        image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onImageClicked(holder, readValue(holder)); }
        });
    }

    @Override public void bindItem(FeedItem item, ItemHolder holder) {
        super.bindItem(item, holder);

        ImageView flag = holder.findImageView(R.id.item_flag);
        TextView caption = holder.findTextView(R.id.item_caption);
        ImageView image = holder.findImageView(R.id.item_image);
        ContentItem target = (ContentItem) item.getObject();
        SpannableStringBuilder c = ContentTextFormatter.applyFormatSpans(holder.getContext(),
            item, holder, caption,
            item.getEnglishCaption(), item.getParams(), listener);
        // Mention and hashtag spans are added to the already formatted builder before it is set on
        // the view.
        LinkifyKt.linkifyMentionsAndHashTags(c, item, holder, listener);
        caption.setText(c);

        // Linkify.addLinks works on the text the view already holds, so it has to follow setText;
        // web addresses become links only for verified actors.
        if (item.isActorVerified()) {
            Linkify.addLinks(caption, Linkify.WEB_URLS);
        }
        // Initialize the image view based on the item being an image item.
        if (target instanceof ImageItem) {
            ImageItem img = (ImageItem) target;

            ImageViewCaseTypeKt.setCaseTypeIcon(flag, target, SizeCategory.MEDIUM);

            // Select a suitable size of image to display in the feed.
            int targetWidth = image.getLayoutParams().width;
            int targetHeight = image.getLayoutParams().height;
            // The target width and height come from the layout params rather than the measured
            // view, so they are known before layout; pickSize receives them along with the image's
            // own width and height.
            ImageSize size = ImageSize.pickSize(img.getWidth(), img.getHeight(), targetWidth, targetHeight);
            ImageLoader2.buildRequest(holder.getContext(), img.getUrl(), size, targetWidth, targetHeight)
                .centerCrop().into(image);
        } else {
            // Display a temp or error drawable.
            image.setImageDrawable(ColorResolver.getDrawable(holder.getContext(), R.drawable.ic_photo_grey));
        }

    }

    protected void onImageClicked(ItemHolder holder, FeedItem item) {
        if (listener != null && item != null) { listener.onImageClicked(holder, item); }
    }

    private void onCaptionClicked(FeedItem item, ItemHolder holder) {
        if (listener != null && item != null) { listener.onCaptionClicked(holder, item); }
    }

    @Override public void unbind(ItemHolder holder) {
        holder.findTextView(R.id.item_caption).setText(null);

        super.unbind(holder);
    }

    public interface FeedItemListener extends LinkActionListener {
        void onCaptionClicked(ItemHolder holder, FeedItem item);
        void onImageClicked(ItemHolder holder, FeedItem item);
    }
}
