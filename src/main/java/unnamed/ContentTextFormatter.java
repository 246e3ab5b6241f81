/*
 * Static helpers that build styled text for content rows and fill text and image views. They
 * replace [[name]] placeholders from a map of format params and add bold, color, typeface,
 * background, icon and clickable spans to a SpannableStringBuilder. appendStyledText calls
 * appendStatusIcon on the same builder, and both work out span ranges from the builder's current
 * length. Other helpers pick a color resource by priority, size a TextView to the wider of two
 * texts, tint drawables, and start image loads through ImageLoader2 into a view or a custom
 * target.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.DisplayName;
import com.caltevik.android.api.content.FeedItem;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentTextFormatter {

    /**
     * Matches a format placeholder of the form [[name]].
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\[\\[(\\w+)\\]\\]");

    /**
     * Set the value of a text view, or hide the view when the value is empty.
     */
    public static void setTextOrHide(TextView text, CharSequence value) {
        // TextUtils.isEmpty treats both null and a zero-length value as empty, so either one hides
        // the view with GONE, which also frees its layout space; the old text stays set on the
        // hidden view.
        if (!TextUtils.isEmpty(value)) {
            text.setText(value);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    public static void appendStyledText(Object content,
            ItemHolder holder,
            TextView text,
            String topText,
            boolean isSponsored,
            boolean isVerified,
            SpannableStringBuilder builder,
            int textColor,
            boolean clickable,
            LinkActionListener listener) {
        // The icon, if there is one, is appended first so it sits before topText; the ranges below
        // are measured back from the end, so they cover only topText even when the builder already
        // held text.
        appendStatusIcon(holder, text, isSponsored, isVerified, builder);
        builder.append(topText);
        // Example: the builder holds an icon plus two spaces (length 2) and topText is "Ann";
        // after the append the length is 5, so bold covers 2 to 5.
        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - topText.length(), builder.length(), 0);
        // A color of 0 means no color was resolved (see resolveColor), so no foreground span is
        // added and the view's own text color shows.
        if (textColor != 0) {
            builder.setSpan(new ForegroundColorSpan(textColor), builder.length() - topText.length(), builder.length(),
                    0);
        }
        if (clickable) {
            // Unlike the styles above, the link span starts at 0, so it also covers the icon and
            // any text the builder held before this call.
            builder.setSpan(new ContentLinkSpan(content, holder, topText, 0, listener), 0, builder.length(), 0);
        }
    }

    public static void appendStatusIcon(ItemHolder holder,
            TextView textView,
            boolean isSponsored,
            boolean isVerified,
            SpannableStringBuilder stringBuilder) {
        // Sponsored takes priority: an item that is both sponsored and verified gets only the
        // sponsored icon, and with neither flag nothing is appended.
        if (isSponsored) {
            int iconId = R.drawable.ic_inline_sponsored;
            Drawable icon = ColorResolver.getDrawable(holder.getContext(), iconId);
            appendIcon(icon, textView, stringBuilder);
        } else if (isVerified) {
            int iconId = R.drawable.ic_inline_verified;
            Drawable icon = ColorResolver.getDrawable(holder.getContext(), iconId);
            appendIcon(icon, textView, stringBuilder);
        }
    }

    public static void appendIcon(Drawable icon, TextView text, SpannableStringBuilder builder) {
        ImageSpan span = createIconSpan(icon, text);
        // Two spaces are appended but the ImageSpan covers only the first, so the second stays as
        // a visible gap between the icon and the text that follows.
        int start = builder.length();
        builder.append("  ");
        builder.setSpan(span, start, start + 1, 0);
    }

    public static ImageSpan createIconSpan(Drawable icon, TextView textView) {
        // Bounds scale with the view's line height: for a line height of 40 px the icon is drawn
        // at left 0, top 2, right 30, bottom 40, a 30 by 38 box, and is aligned with the bottom of
        // the line.
        icon.setBounds(0,
                (int) (.05 * (double) textView.getLineHeight()),
                (int) (0.75 * (double) textView.getLineHeight()),
                textView.getLineHeight());
        return new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * Priority is highlight, then verified, then the caller's default; for example highlight false
     * and verified true gives R.color.lava whatever the default is.
     */
    public static int selectColorRes(boolean highlight, boolean isVerified, int defaultColor) {
        return highlight
                ? R.color.highlight_text
                : isVerified
                        ? R.color.lava
                        : defaultColor;
    }

    public static int resolveColor(ItemHolder holder, boolean highlight, boolean verified, int defaultColor) {
        int id = selectColorRes(highlight, verified, defaultColor);
        // A resource id of 0, which only a defaultColor of 0 can produce, skips the lookup and
        // returns 0, and appendStyledText reads that as no color.
        return id == 0 ? 0 : ColorResolver.getColor(holder.getContext(), id);
    }

    /**
     * Return a SpannableStringBuilder for the given text, with all matching
     * format params replaced with their values.
     */
    public static SpannableStringBuilder replaceFormatParams(CharSequence text,
            Map<String, DisplayName.FormatParam> formatParams) {
        SpannableStringBuilder builder;
        // An incoming SpannableStringBuilder is edited in place and returned, so the caller's
        // object changes; any other CharSequence is copied into a new builder.
        if (text instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) text;
        } else {
            builder = new SpannableStringBuilder(text);
        }
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(builder);
        // A placeholder with no matching param is left as written, and the search moves past it.
        while (matcher.find()) {
            DisplayName.FormatParam param = formatParams.get(matcher.group(1));
            if (param != null) {
                builder.replace(matcher.start(), matcher.end(), param.getValue());
                // Replacing changes the text length, so the matcher is reset onto the edited
                // builder and the search starts again from the beginning; for example "[[user]]
                // liked" with user mapped to "Ann" becomes "Ann liked".
                matcher.reset(builder);
            }
        }
        return builder;
    }

    /**
     * Return a SpannableStringBuilder for the given text, with all matching
     * format params replaced with their values and styled by their type.
     * Placeholders without a param are removed.
     */
    public static SpannableStringBuilder applyFormatSpans(Context context,
                                                          final Object content,
                                                          final ItemHolder holder,
                                                          TextView text,
                                                          CharSequence txt,
                                                          Map<String, DisplayName.FormatParam> formatParams,
                                                          final LinkActionListener listener) {
        SpannableStringBuilder builder;
        if (txt instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) txt;
        } else {
            builder = new SpannableStringBuilder(txt);
        }

        // Each pass handles the first placeholder left in the builder: it is replaced and styled,
        // or deleted when the map has no param for its name, and then the matcher is reset, so the
        // loop ends once no [[name]] remains.
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(builder);
        while (matcher.find()) {
            final DisplayName.FormatParam param = formatParams.get(matcher.group(1));
            if (param != null) {
                // After the replace, matcher.start() still gives the position of the inserted
                // value because the matcher is reset only at the end of the pass; every span below
                // runs from that start to start plus the value's length.
                builder.replace(matcher.start(), matcher.end(), param.getValue());
                if (param.isUser()) {
                    int length = param.getValue().length();
                    builder.setSpan(new TypefaceSpan("sans-serif-medium"), matcher.start(), matcher.start() + length, 0);
                    // Content that is not a feed item gets text_primary_dark; a feed item whose
                    // object is an image in the open paging case, and that should use the case
                    // view, gets white instead.
                    int color = ColorResolver.getColor(context, R.color.text_primary_dark);
                    if (content instanceof FeedItem) {
                        FeedItem feedItem = (FeedItem) content;
                        boolean isPagingCase = feedItem.getObject() != null
                                && feedItem.getObject().isImage()
                                && ((ContentItem) feedItem.getObject()).isOpenPagingCase();
                        int colorRes = isPagingCase && feedItem.getShouldUseCaseView()
                                ? R.color.white
                                : R.color.text_primary_dark;
                        color = ColorResolver.getColor(context, colorRes);
                    }

                    builder.setSpan(
                            new ContentLinkSpan(content, holder, param.getValue(), color, listener),
                            matcher.start(),
                            matcher.start() + length,
                            0);
                } else if (param.isCategory()) {
                    // A Category is built from the param's id, value and link so the click span
                    // has what it needs to open it.
                    Category category = new Category(param.get_id());
                    category.name = param.getValue();
                    category.categoryLink = param.getCategoryLink();
                    builder.setSpan(
                            new CategoryClickItem<>(context, listener, content, holder, category),
                            matcher.start(),
                            matcher.start() + param.getValue().length(),
                            0);
                } else if (param.isLinkType()) {
                    builder.setSpan(
                            new LinkStyleSpan(holder.getContext()) {
                                @Override
                                public void onClick(View view) {
                                    // The click does nothing without a listener; image-votes
                                    // params pass their URL to onLinkLongClick, image-comments
                                    // params open the content, and other link types get only the
                                    // link style.
                                    if (listener != null) {
                                        if (param.isImageVotes()) {
                                            String url = param.getUrl();
                                            listener.onLinkLongClick(holder, content, url);
                                        } else if (param.isImageComments()) {
                                            listener.onContentClick(holder, content);
                                        }
                                    }
                                }
                            },
                            matcher.start(),
                            matcher.start() + param.getValue().length(),
                            0);
                } else if (param.isHighlight()) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, so a bad color string fails the whole call.
                    final int color = Color.parseColor(param.getColor());
                    builder.setSpan(new BackgroundColorSpan(color), matcher.start(),
                            matcher.start() + param.getValue().length(), 0);
                } else if (param.isPagedSpecialty()) {
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), matcher.start(),
                            matcher.start() + param.getValue().length(), 0);
                }
            } else {
                // Deleting a placeholder that has no param keeps [[name]] out of the shown text,
                // unlike replaceFormatParams, which leaves it in place.
                builder.delete(matcher.start(), matcher.end());
            }
            matcher.reset(builder);
        }

        return builder;
    }

    /**
     * Resize a text view to use the wider of two texts.
     */
    public static void sizeToWiderOf(TextView text, int activatedString, int otherString) {
        // measure inactive state
        setActivatedText(text, false, activatedString);
        // UNSPECIFIED specs let the view report its natural width for the first text, measured
        // with the view in the non-activated state.
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int activatedWidth = Math.max(0, text.getMeasuredWidth());
        setActivatedText(text, true, otherString);
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The final width is the larger of the two measurements, for example 120 px and 96 px give
        // 120, so switching state later does not change the width.
        int activeWidth = Math.max(activatedWidth, text.getMeasuredWidth());
        // set width for both states
        text.getLayoutParams().width = activeWidth;
        // Assigning the width to the layout params does not lay the view out again; requestLayout
        // applies it. The view must already have layout params.
        text.requestLayout();
    }

    /**
     * Set the value and state of a textview.
     */
    public static void setActivatedText(TextView text, boolean activated, int value) {
        text.setActivated(activated);
        // The int overload of setText loads a string resource, so value must be a string resource
        // id.
        text.setText(value);
    }

    /**
     * Show an image in a view.
     */
    public static void loadThumbnail(Context context, ImageView view, String userId) {
        // ImageLoader2 turns the user id into a profile image path, and the image is loaded at the
        // view's layout-param size.
        loadImageInto(context, view, ImageLoader2.profileImagePath(userId));
    }

    public static void loadImageInto(Context context, ImageView view, String path) {
        // The request is sized from the view's layout params, not its measured size, so those
        // params must be set; white shows until the image arrives, and the image is
        // center-cropped.
        ImageLoader2.buildRequest(
                context,
                path,
                null,
                view.getLayoutParams().width,
                view.getLayoutParams().height,
                false)
                .placeholder(R.color.white)
                .centerCrop()
                .into(view);
    }

    public static void loadImageTo(
            Context context,
            ImageTarget target,
            String path,
            int width,
            int height) {
        // Unlike loadImageInto, no placeholder is set, and the size comes from the caller rather
        // than from a view.
        ImageLoader2.buildRequest(
                context,
                path,
                null,
                width,
                height,
                false)
                .centerCrop()
                .into(target);
    }

    /**
     * Tint the given drawable
     */
    public static Drawable tintedDrawable(Context context, int drawableResId, int color) {
        Drawable drawable = ColorResolver.getDrawable(context, drawableResId);
        // MULTIPLY multiplies each pixel by the color, so white areas take on the full color and
        // black areas stay black.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    public static void setEndIcon(Context context, TextView view, boolean isSponsored) {
        // The end icon is tinted with the view's current text color, so that color should be set
        // before this call; a view that is not sponsored has both compound drawables cleared.
        if (isSponsored) {
            TextViewKt.setCompoundDrawablesWithLineHeight(
                    view,
                    ContentTextFormatter.tintedDrawable(
                            context,
                            R.drawable.ic_sponsored_end,
                            view.getCurrentTextColor()
                    ),
                    null);
        } else {
            TextViewKt.setCompoundDrawablesWithLineHeight(view, null, null);
        }
    }
}
