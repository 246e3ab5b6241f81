/*
 * Renders a server-described card as a CardView with a background color, an optional image, title,
 * subtitle and body text, an action button and a dismiss button. onAttached installs the two click
 * listeners once per holder. The listeners look up the bound item at click time through getItem,
 * so they follow the holder when it is rebound. bindItem sets colors, text and visibilities, and
 * calls resetLayoutState when the image's visibility flips. onLoaded requests the image at the
 * image view's current width and height, and clearLoaded puts the placeholder back.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.R;
import com.caltevik.android.api.content.DynamicCardItem;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

public class DynamicCardDelegate extends LoadOnLayoutBinder<FeedItem> {

    /**
     * Called from the click handlers set up in onAttached. onActionClicked fires only when the
     * card's actionUrl is non-empty, and it receives that URL.
     */
    public interface DynamicCardListener {
        void onActionClicked(ItemHolder holder, DynamicCardItem card, String url);
        void onDismissClicked(ItemHolder holder, FeedItem item);
    }

    private final DynamicCardListener listener;
    /**
     * Passed to linkifyMentionsAndHashTags for each non-empty title, subtitle and body, so mention
     * and hashtag taps reach it.
     */
    private final LinkActionListener spanListener;

    public DynamicCardDelegate(DynamicCardListener listener, LinkActionListener spanListener) {
        this.listener = listener;
        this.spanListener = spanListener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        View contentButton = holder.findView(R.id.button);
        View dismissButton = holder.findView(R.id.card_dismiss);
        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is resolved when the click happens rather than captured here, because
                // the same holder is rebound to other items after it is attached.
                DynamicCardItem dynamicCardItem = (DynamicCardItem) getItem(holder).getObject();
                // A card without an actionUrl ignores button taps. bindItem also hides the button
                // in that case.
                if (!TextUtils.isEmpty(dynamicCardItem.actionUrl)) {
                    listener.onActionClicked(holder, dynamicCardItem, dynamicCardItem.actionUrl);
                }
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismissClicked(holder, getItem(holder));
            }
        });
    }

    @Override
    public void bindItem(FeedItem item, ItemHolder holder) {
        super.bindItem(item, holder);
        // On a null item only the base bind runs, and the views keep whatever a previous bind left
        // in them.
        if (item == null) {
            return;
        }

        CardView cardView = holder.getItemView();
        RatioedImageView imageView = (RatioedImageView) holder.findImageView(R.id.card_image);
        TextView titleText = holder.findTextView(R.id.title);
        TextView subtitleText = holder.findTextView(R.id.subtitle);
        TextView bodyText = holder.findTextView(R.id.body);
        TextView button = holder.findView(R.id.button);
        ImageView dismissBtn = holder.findView(R.id.card_dismiss);

        DynamicCardItem data = (DynamicCardItem) item.getObject();
        // A missing or unparsable backColor falls back to opaque white.
        cardView.setCardBackgroundColor(parseColorOrDefault(data.backColor, 0xFFFFFFFF));
        dismissBtn.setVisibility(data.dismissable ? View.VISIBLE : View.GONE);

        // The old visibility is kept so that a layout reset is triggered only by a real change.
        int originalVisibility = imageView.getVisibility();
        boolean hasImageUrl = !TextUtils.isEmpty(data.imageUrl);
        if (hasImageUrl) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setRatio(data.imageWidth, data.imageHeight);

        } else {
            imageView.setVisibility(View.GONE);
        }
        // Trigger layout change if necessary
        if (originalVisibility != imageView.getVisibility()) {
            // Only a VISIBLE/GONE flip resets layout state. For example, an image card bound into
            // a holder that last showed a text-only card goes from GONE to VISIBLE and resets. A
            // second image card in the same holder does not.
            resetLayoutState(holder);
        }

        // Defaults to opaque black. The same color tints the three texts, the button and, in some
        // cases, the dismiss icon.
        int textColor = parseColorOrDefault(data.textColor, 0xFF000000);
        bindText(titleText, styleText(holder, data, data.title), textColor);
        bindText(subtitleText, styleText(holder, data, data.subtitle), textColor);
        bindText(bodyText, styleText(holder, data, data.body), textColor);

        // The button is shown only when it has both a label and a URL to open. Either one missing
        // hides it.
        if ((!TextUtils.isEmpty(data.buttonText) && !TextUtils.isEmpty(data.actionUrl))) {
            bindButton(button, data.buttonText, textColor);
        } else {
            button.setVisibility(View.GONE);
        }

        // The icon is tinted with the text color only when it sits on the plain card background:
        // no image and no dismissBackground. Otherwise the filter is cleared, so that a tint from
        // an earlier bind of this reused holder does not carry over.
        if (!hasImageUrl && !data.dismissBackground) {
            dismissBtn.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        } else {
            dismissBtn.setColorFilter(null);
        }
        // Passes dismissBackground into the icon's activated drawable state.
        dismissBtn.setActivated(data.dismissBackground);
    }

    /**
     * Non-empty text is wrapped in a SpannableString carrying mention and hashtag spans. Null or
     * empty text is returned unchanged, and bindText then hides its view.
     */
    private CharSequence styleText(ItemHolder holder, DynamicCardItem cardItem, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannedCaption = new SpannableString(text);
            LinkifyKt.linkifyMentionsAndHashTags(spannedCaption, cardItem, holder, spanListener);
            return spannedCaption;
        }
        return text;
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB", "#AARRGGBB" or a named color. Any
     * exception thrown while parsing, for instance on "blue-ish", yields defaultColor instead.
     */
    private int parseColorOrDefault(String hex, int defaultColor) {
        try {
            return Color.parseColor(hex);
        } catch (Exception e) {
            // Do nothing
        }
        return defaultColor;
    }

    /**
     * Empty text hides the view rather than leaving a blank row. The color is applied only when
     * the view is shown.
     */
    private void bindText(TextView view, CharSequence text, int color) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
            view.setTextColor(color);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void bindButton(TextView view, CharSequence text, int color) {
        bindText(view, text, color);
        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) background;
            background = rippleDrawable.getDrawable(0);
            ColorStateList list = ColorStateList.valueOf(color);
            rippleDrawable.setColor(list);
        }
        if (background != null) {
            background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    protected void onLoaded(FeedItem item, ItemHolder holder) {
        super.onLoaded(item, holder);

        DynamicCardItem dynamicCardItem = (DynamicCardItem) item.getObject();
        // With no imageUrl nothing is requested; bindItem has already hidden the image view.
        if (!TextUtils.isEmpty(dynamicCardItem.imageUrl)) {
            ImageView view = holder.findImageView(R.id.card_image);
            // The request uses the view's current width and height as the target size, with no
            // ImageSize chosen.
            int w = view.getWidth();
            int h = view.getHeight();

            ImageLoader2.buildRequest(holder.getContext(), dynamicCardItem.imageUrl, null, w, h)
                    .centerCrop()
                    .into(view);
        }
    }

    @Override
    protected void clearLoaded(ItemHolder holder) {
        super.clearLoaded(holder);
        ImageView view = holder.findImageView(R.id.card_image);
        // Clears the view through ImageLoader2 and then shows the placeholder color until the next
        // onLoaded.
        ImageLoader2.display(view);
        view.setImageResource(R.color.placeholder_image);
    }

}
