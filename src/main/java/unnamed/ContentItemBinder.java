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

/**
 * Binds a content item row: the caption, a follow-up marker, and either a title or a thumbnail.
 */
public class ContentItemBinder extends ContentSection<ContentItem> {
    private final ItemActionListener listener;

    public interface ItemActionListener extends LinkActionListener {
        void onItemClick3(ItemHolder holder, ContentItem contentItem);

        void onThumbClick(ItemHolder holder, ContentItem contentItem);
    }

    public ContentItemBinder(ItemActionListener itemActionListener) {
        listener = itemActionListener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        View findView = holder.findView(R.id.detail_thumb);
        // Both click handlers read the item at click time, so recycled rows report their current
        // item.
        holder.findView(R.id.case_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick3(holder, readValue(holder));
            }
        });
        findView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onThumbClick(holder, readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(ContentItem contentItem, ItemHolder holder) {
        super.bindTo(contentItem, holder);
        TextView textView = holder.findTextView(R.id.caption);
        TextView textView2 = holder.findTextView(R.id.title);
        View findView = holder.findView(R.id.button_follow_up);
        ImageView findImageView = holder.findImageView(R.id.thumbnail);
        ContentTextFormatter.setTextOrHide(textView, buildCaption(contentItem, holder));
        // The follow-up indicator appears only when the item has a "followup" link.
        findView.setVisibility(contentItem.hasLink("followup") ? View.VISIBLE : View.GONE);
        // The thumbnail and title are hidden first so a recycled row does not keep its previous
        // state. Then exactly one of them is shown.
        findImageView.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        // Content type 3 shows the title instead of a thumbnail.
        boolean showTitle = contentItem.getContentType() == 3;
        if (showTitle) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(contentItem.getTitle());
        } else {
            findImageView.setVisibility(View.VISIBLE);
            ImageLoader2.display(findImageView);
            findImageView.setImageDrawable(null);
            // The thumbnail size comes from the layout params, not a measured size. The requested
            // image size is the closest one at least that wide.
            int i = findImageView.getLayoutParams().width;
            int i2 = findImageView.getLayoutParams().height;
            if (contentItem instanceof ImageItem) {
                ImageLoader2.buildRequest(holder.getContext(), ((ImageItem) contentItem).getUrl(), ImageSize.closestAtLeast(i), i, i2).centerCrop().into(findImageView);
            } else if (contentItem instanceof ContentItemV2Base) {
                Media firstMedia = ((ContentItemV2Base) contentItem).getFirstMedia();
                // A V2 item without media gets no load request.
                if (firstMedia != null) {
                    ImageLoader2.buildRequest(holder.getContext(), firstMedia.getUrl(), ImageSize.closestAtLeast(i), i, i2).centerCrop().into(findImageView);
                }
            }
        }
    }

    /**
     * The caption starts with a space, so link spans are offset by one character from the raw
     * caption.
     */
    protected CharSequence buildCaption(ContentItem contentItem, ItemHolder holder) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(" ").append(contentItem.getCaption());
        LinkifyKt.linkifyMentionsAndHashTags(spannableStringBuilder, contentItem, holder, listener);
        return spannableStringBuilder;
    }
}
