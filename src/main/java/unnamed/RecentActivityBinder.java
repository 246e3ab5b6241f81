package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.ContentItemV1Contract;
import com.caltevik.android.api.content.RecentActivity;

/**
 * Binds a RecentActivity to a notification row: a caption, a preview, a case-type badge, a paging
 * badge, a type icon and a background showing whether it was acknowledged. The caption comes from
 * the displayName format when present, otherwise from the raw activity text with a leading
 * username styled. Row clicks reach the listener through notifyClick, and spans in the caption
 * report clicks to the same listener.
 */
public class RecentActivityBinder extends BaseItemBinder<RecentActivity> {
    private final RecentActivityClickListener listener;

    public RecentActivityBinder(RecentActivityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched at click time, so a recycled holder reports its current
                // activity.
                notifyClick(holder, getItem(holder));
            }
        });
    }

    @Override
    public void bindItem(RecentActivity activity, ItemHolder holder) {
        super.bindItem(activity, holder);
        TextView title = holder.findTextView(R.id.caption);
        ImageView preview = holder.findImageView(R.id.thumbnail);
        ImageView caseTypeIcon = holder.findImageView(R.id.case_type_icon);
        ImageView typeIcon = holder.findImageView(R.id.icon);
        ImageView pagingImage = holder.findImageView(R.id.paging_image);
        CharSequence text = buildText(activity, holder, title);
        title.setText(text);
        // Text content shows a fixed placeholder and allows up to ten caption lines. Other content
        // shows its image when it has a display URL, hides the preview otherwise, and allows three
        // lines.
        if (activity.contentType == ContentItemV1Contract.CONTENT_TYPE_TEXT) {
            preview.setImageResource(R.drawable.img_preview_placeholder);
            preview.setVisibility(View.VISIBLE);
            title.setMaxLines(10);
        } else {
            if (!TextUtils.isEmpty(activity.getDisplayUrl())) {
                preview.setVisibility(View.VISIBLE);
                // The preview's layout-param size is the target; pickSize chooses an image size
                // from the source dimensions and that target, and the image is center-cropped into
                // the view.
                int width = preview.getLayoutParams().width;
                int height = preview.getLayoutParams().height;
                ImageSize size = ImageSize.pickSize(activity.imageWidth, activity.imageHeight, width, height);
                ImageLoader2.buildRequest(holder.getContext(), activity.getDisplayUrl(), size, width, height)
                        .centerCrop().into(preview);
            } else {
                preview.setVisibility(View.GONE);
            }
            title.setMaxLines(3);
        }
        // The badge depends on two flags: whether the content is an image set and whether it is an
        // image series.
        ImageViewCaseTypeKt.setCaseTypeIcon(caseTypeIcon, SizeCategory.SMALL, false, activity.contentType == ContentItemV1Contract.CONTENT_TYPE_IMAGE_SET, activity.contentType == ContentItemV1Contract.CONTENT_TYPE_IMAGE_SERIES, false);
        pagingImage.setVisibility(activity.isPagingCase ? View.VISIBLE : View.GONE);
        int iconResId;
        // All six comment types share one icon; types without a case get the default icon.
        switch (activity.notificationType) {
            case RecentActivity.NOTE_TYPE_IMAGE_COMMENT:
            case RecentActivity.NOTE_TYPE_COMMENT_REPLY:
            case RecentActivity.NOTE_TYPE_COMMENT_GROUP:
            case RecentActivity.NOTE_TYPE_COMMENT_ANSWERED:
            case RecentActivity.NOTE_TYPE_COMMENT_MENTION:
            case RecentActivity.NOTE_TYPE_COMMENT_FOLLOWS:
                iconResId = R.drawable.ic_recent_activity_comment;
                break;
            case RecentActivity.NOTE_TYPE_PAGING:
                iconResId = R.drawable.ic_recent_activity_type5;
                break;
            case RecentActivity.NOTE_TYPE_USER:
                iconResId = R.drawable.ic_recent_activity_type30;
                break;
            default:
                iconResId = R.drawable.ic_recent_activity_default;
                break;
        }
        typeIcon.setImageResource(iconResId);
        // Acknowledged activities get white and the rest lava_dark, and setting a color on every
        // bind resets a recycled row.
        holder.getItemView().setBackgroundColor(ColorUtils.getColor(holder.getContext(), activity.acknowledged ?
                R.color.white : R.color.lava_dark));
    }

    protected void notifyClick(ItemHolder holder, RecentActivity activity) {
        // A null listener or a holder with no item is ignored.
        if (listener != null && activity != null) {
            listener.onActivityClick(holder, activity);
        }
    }

    private CharSequence buildText(RecentActivity activity, ItemHolder holder, TextView title) {
        CharSequence text;
        if (activity.displayName != null) {
            text = CaptionFormatter.applyFormatSpans(holder.getContext(), activity, holder, title,
                    activity.displayName.getEnglishFormat(), activity.displayName.getParams(),
                    listener);
        } else {
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            String username = activity.getUsername();
            // The username is styled only when it is non-empty and the activity text starts with
            // it. For example, username "ann" with activity "ann replied" gives a styled "ann"
            // followed by a plain " replied".
            if (!TextUtils.isEmpty(username) && activity.activity.startsWith(username)) {
                TextView textView = holder.findTextView(R.id.caption);
                boolean moderator = activity.isModerator();
                boolean verified = activity.isVerified();
                // The color is picked from the moderator and uploader flags.
                int usernameColor = CaptionFormatter.resolveColor(holder, activity.isModerator(), activity.isUploader(), 0);
                CaptionFormatter.appendStyledText(activity, holder, textView, username, moderator, verified, textBuilder, usernameColor, false, listener);
                textBuilder.append(activity.activity.substring(username.length()));
            } else {
                textBuilder.append(activity.activity);
            }
            text = textBuilder;
        }
        return text;
    }

    @Override
    public void unbind(ItemHolder holder) {
        // The caption is cleared before the base unbind, so a recycled row drops its spannable
        // text.
        holder.findTextView(R.id.caption).setText(null);
        super.unbind(holder);
    }

    public interface RecentActivityClickListener extends LinkActionListener {
        public void onActivityClick(ItemHolder holder, RecentActivity activity);
    }
}
