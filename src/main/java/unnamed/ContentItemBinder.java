/*
 * Binds a content-item summary row: a caption with linkified mentions and hashtags, a follow-up
 * button, and either a title or a thumbnail. Text items show the title. Image items and v2 items
 * load a center-cropped thumbnail from the image URL or the first media URL. Taps on the case row
 * and on the detail thumb go to the ItemActionListener with the holder's value at click time. That
 * same listener handles the caption's links.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base;
import com.caltevik.android.api.content.contentitemv2.Media;

public class ContentItemBinder extends ContentSection<ContentItem> {
    private final ItemActionListener listener;

    public interface ItemActionListener extends LinkActionListener {
        void onCaseRowClick(ItemHolder holder, ContentItem contentItem);

        void onThumbClick(ItemHolder holder, ContentItem contentItem);
    }

    public ContentItemBinder(ItemActionListener itemActionListener) {
        listener = itemActionListener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        // The tap target here is R.id.detail_thumb, while bindTo loads the picture into
        // R.id.thumbnail.
        View thumbView = holder.findView(R.id.detail_thumb);
        holder.findView(R.id.case_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCaseRowClick(holder, readValue(holder));
            }
        });
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onThumbClick(holder, readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(ContentItem contentItem, ItemHolder holder) {
        super.bindTo(contentItem, holder);
        TextView captionView = holder.findTextView(R.id.caption);
        TextView titleView = holder.findTextView(R.id.title);
        View followUpView = holder.findView(R.id.button_follow_up);
        ImageView thumbnailView = holder.findImageView(R.id.thumbnail);
        ContentTextFormatter.setTextOrHide(captionView, buildCaption(contentItem, holder));
        // The follow-up button is shown only when the item has a link named "followup".
        followUpView.setVisibility(contentItem.hasLink("followup") ? View.VISIBLE : View.GONE);
        // Both views start hidden so a recycled holder never keeps the other mode's view. The
        // branch below then shows exactly one of them.
        thumbnailView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        boolean showTitle = contentItem.getContentType() == ContentItem.CONTENT_TYPE_TEXT;
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(contentItem.getTitle());
        } else {
            thumbnailView.setVisibility(View.VISIBLE);
            ImageLoader2.display(thumbnailView);
            // The old picture is cleared before any new request. An item that is neither an
            // ImageItem nor a v2 item with media is left with an empty thumbnail instead of a
            // recycled one.
            thumbnailView.setImageDrawable(null);
            // The size comes from the layout params rather than the measured size, so it is
            // available before layout. closestAtLeast(width) picks the download size from the
            // width alone.
            int width = thumbnailView.getLayoutParams().width;
            int height = thumbnailView.getLayoutParams().height;
            if (contentItem instanceof ImageItem) {
                ImageLoader2.buildRequest(holder.getContext(), ((ImageItem) contentItem).getUrl(), ImageSize.closestAtLeast(width), width, height).centerCrop().into(thumbnailView);
            } else if (contentItem instanceof ContentItemV2Base) {
                Media firstMedia = ((ContentItemV2Base) contentItem).getFirstMedia();
                if (firstMedia != null) {
                    ImageLoader2.buildRequest(holder.getContext(), firstMedia.getUrl(), ImageSize.closestAtLeast(width), width, height).centerCrop().into(thumbnailView);
                }
            }
        }
    }

    protected CharSequence buildCaption(ContentItem contentItem, ItemHolder holder) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The built text is one space followed by the caption.
        spannableStringBuilder.append(" ").append(contentItem.getCaption());
        // The linkifier is given this builder and the listener, and the same builder object is
        // returned afterwards.
        LinkifyKt.linkifyMentionsAndHashTags(spannableStringBuilder, contentItem, holder, listener);
        return spannableStringBuilder;
    }
}
