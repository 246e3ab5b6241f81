/*
 * Binds the paging summary card, which shows a title and a bold case count. The title depends on
 * the current user from ProfileManager. Users for whom isPhyRes is true see the paging title with
 * their specialists label on a new line, and all other users see a separate premed title. The
 * count line shows the matched cases, falls back to the total when none match, and is hidden when
 * that is zero. When the holder is attached, a click anywhere on the card calls the listener's
 * onRefresh.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.PagingCaseData;

public class PagingCaseBinder extends BaseImageBinder<PagingCaseData> {
    /**
     * Receives the card's refresh click; it is used without a null check.
     */
    private final CategoryFeedAdapter.CategoryListener listener;

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);

        // set single listener to refresh
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh();
            }
        });
    }

    public PagingCaseBinder(CategoryFeedAdapter.CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindTo(PagingCaseData paging, ItemHolder holder) {
        super.bindTo(paging, holder);

        TextView title = holder.findTextView(R.id.paging_title);

        if (ProfileManager.getInstance().getUser().isPhyRes()) {
            // The explicit newline puts the specialists label on its own line under the title.
            title.setText(String.format("%s \n%s",
                    holder.getContext().getString(R.string.category_paging_title),
                    ProfileManager.getInstance().getUser().getSpecialistsLabel()));
        } else {
            title.setText(holder.getContext().getString(R.string.category_paging_title_premed));
        }

        TextView count = holder.findTextView(R.id.paging_case_count);

        int casesCount;

        // if no cases match, show the total count
        if (paging.matchedCases == 0) {
            // Example: with matchedCases 0 and totalCases 40 the card shows 40, while with
            // matchedCases 7 it shows 7 whatever the total is.
            casesCount = paging.totalCases;
        } else {
            casesCount = paging.matchedCases;
        }

        // The count is hidden only when both matchedCases and totalCases give zero, since the
        // fallback has already been applied.
        if (casesCount > 0) {
            count.setVisibility(View.VISIBLE);

            // casesCount is passed twice: once to pick the plural form and once as the format
            // argument, so the number appears in the text.
            String pagingCaseText = holder.getContext().getResources().getQuantityString(R.plurals.paging_browse_cases_specialties, casesCount, casesCount);
            String countStr = String.valueOf(casesCount);

            // set style to bold in string
            SpannableStringBuilder spanStr = new SpannableStringBuilder(pagingCaseText);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            // This finds the first place the plain digits appear in the localized text. For "7
            // cases" the span covers index 0 to 1.
            int numLoc = pagingCaseText.indexOf(countStr);
            // If the digits are not found as written, the text is still shown, just without the
            // bold.
            if (numLoc >= 0) {
                spanStr.setSpan(bold, numLoc, numLoc + countStr.length(), 0);
            }
            count.setText(spanStr);

        } else {
            count.setVisibility(View.GONE);
        }
    }
}
