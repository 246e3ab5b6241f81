/*
 * Binds a verification prompt into a row's TextView. When the signed-in user already has an open
 * verification request, it shows a fixed pending message. Otherwise it loads the prompt string,
 * strips the [[ ]] markers around the link text and turns that text into a clickable span that
 * reports the holder to the listener.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptionLinkBinder extends ContentSection<Object> {
    private final VerificationListener listener;
    // The clickable part of the text is wrapped in [[...]]
    private static final Pattern linkPattern = Pattern.compile("\\[\\[(.*)\\]\\]");

    public interface VerificationListener {
        void onVerifyClick(ItemHolder holder);
    }

    public CaptionLinkBinder(VerificationListener verificationListener) {
        listener = verificationListener;
    }

    @Override
    public void bindTo(Object item, ItemHolder holder) {
        super.bindTo(item, holder);
        TextView textView = (TextView) holder.getItemView();
        // Returns early, so the pending message never gets a link span.
        if (ProfileManager.getInstance().getUser().getHasOpenVerificationRequest()) {
            textView.setText(R.string.detail_verify_prompt_pending);
            return;
        }
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(holder.getContext().getString(R.string.detail_verify_prompt_link));
        Matcher matcher = linkPattern.matcher(builder);
        if (matcher.find()) {
            String group = matcher.group(1);
            // After the replace, matcher.start() still gives the old start, which is now where the
            // bare link text begins. For example, "Tap [[here]]" becomes "Tap here" and the span
            // covers offsets 4 to 8.
            builder.replace(matcher.start(), matcher.end(), group);
            builder.setSpan(new LinkStyleSpan(holder.getContext()) {
                @Override
                public void onClick(View view) {
                    listener.onVerifyClick(holder);
                }
            }, matcher.start(), matcher.start() + group.length(), 0);
        }
        textView.setText(builder);
    }
}
