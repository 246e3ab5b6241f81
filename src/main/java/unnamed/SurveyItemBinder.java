package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.SurveyItem;

/**
 * Shows a survey item's name in the title view, followed after three spaces by its detailedText
 * drawn in the inactive text color.
 */
public class SurveyItemBinder extends BaseItemBinder<SurveyItem> {
    @Override
    public void bindItem(SurveyItem item, ItemHolder holder) {
        super.bindItem(item, holder);
        TextView title = holder.findView(R.id.title);
        SpannableStringBuilder sb = new SpannableStringBuilder(item.name);
        // A null or empty detailedText leaves only the name, with no gap and no span.
        if (!TextUtils.isEmpty(item.detailedText)) {
            sb.append("   ");
            // The span begins after the three-space gap, so only detailedText is recolored. For
            // example, name "Q1" gives start = 5.
            int start = sb.length();
            sb.append(item.detailedText);
            int end = sb.length();
            sb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(holder.getContext(), R.color.text_inactive)), start, end, 0);
        }
        title.setText(sb);
    }
}
