/*
 * Fills a horizontal LinearLayout with one option row for each selected tab of a ProfileTabsModel.
 * It reuses existing children, inflates more when needed and removes extras, then gives each child
 * an equal share of the configured width. Tapping a row makes its tab current and rebinds the
 * whole container, which moves the activated state to that row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public class OptionsBinder extends BaseItemBinder<ProfileTabsModel> {
    private final NumberFormat formatter;
    private final int width;

    public OptionsBinder(NumberFormat formatter, int width) {
        this.formatter = formatter;
        this.width = width;
    }

    @Override
    public void bindTo(final ProfileTabsModel model, final ItemHolder holder) {
        super.bindTo(model, holder);
        LinearLayout optionsContainer = holder.getItemView();
        LayoutInflater inflater = LayoutInflater.from(holder.getContext());
        
        int optionIndex = 0;
        // Child positions count only selected tabs, while i is the tab index, so the two can
        // differ. For example, tabs 0–3 with tab 1 unselected fill children 0, 1 and 2 with tabs
        // 0, 2 and 3. The tab index is what the click captures and the tag stores.
        for (int i = 0; i < model.getTabCount(); ++i) {
            if (!model.isTabSelected(i)) {
                continue;
            }
            // Reuse an existing child view or inflate a new one
            View child;
            if (optionIndex < optionsContainer.getChildCount()) {
                child = optionsContainer.getChildAt(optionIndex);
            } else {
                child = inflater.inflate(R.layout.view_option_row, optionsContainer, false);
                optionsContainer.addView(child);
            }
            optionIndex++;
            
            final int index = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setCurrentTab(index);
                    // Rebinding reuses the existing children, so a tap replaces listeners and text
                    // but inflates nothing new.
                    bindTo(model, holder);
                }
            });
            TextView count = child.findViewById(R.id.count);
            TextView text = child.findViewById(R.id.item_text);
            count.setText(formatter.format(model.getCount(i)));
            // The title is uppercased in the default locale and also used as the content
            // description.
            String title = holder.getContext().getString(model.getTitleResource(i)).toUpperCase();
            text.setText(title);
            text.setContentDescription(title);
            
            boolean activated = i == model.getCurrentTab();
            child.setActivated(activated);
            // The current tab's row is not clickable, so tapping it again does not rebind.
            child.setClickable(!activated);
            child.setTag(Integer.valueOf(i));
        }
        if (optionIndex < optionsContainer.getChildCount()) {
            optionsContainer.removeViews(optionIndex, optionsContainer.getChildCount() - optionIndex);
        }

        for (int j = 0; j < optionsContainer.getChildCount(); ++j) {
            View child = optionsContainer.getChildAt(j);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The divisor is at least 3, so fewer rows never stretch. With 900 px usable width,
            // two rows get 300 each and five rows get 180 each. Integer division drops any
            // remainder.
            params.width = (width - optionsContainer.getPaddingLeft() - optionsContainer.getPaddingRight()) / Math.max(optionsContainer.getChildCount(), 3);
            child.setLayoutParams(params);
        }
    }
    
    @Override
    public void unbind(ItemHolder holder) {
        LinearLayout optionsContainer = holder.getItemView();
        for (int i = 0; i <optionsContainer.getChildCount(); ++i) {
            // The cleared listeners held references to the model and holder.
            optionsContainer.getChildAt(i).setOnClickListener(null);
        }
        super.unbind(holder);
    }
}
