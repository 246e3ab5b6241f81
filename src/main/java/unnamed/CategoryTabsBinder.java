/*
 * Keeps a TabModel and the bold state of the two tab labels in step. bindTo draws the model's
 * current tab. A click stores the new tab in the model, redraws the labels, then tells the
 * listener.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * The tab row of the categories screen: tab 0 lists the categories A-Z, tab 1 by group. The
 * listener is told which tab was picked.
 */
public class CategoryTabsBinder extends ContentSection<TabModel> {
    private final CategoryFeedAdapter.CategoryListener listener;

    public CategoryTabsBinder(CategoryFeedAdapter.CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.findView(R.id.by_alphabet).setOnClickListener(new TabClick(holder, 0));
        holder.findView(R.id.by_votes).setOnClickListener(new TabClick(holder, 1));
    }

    @Override
    public void bindTo(TabModel model, ItemHolder holder) {
        super.bindTo(model, holder);
        showTab(holder, model.getCurrentTab());
    }

    private void showTab(ItemHolder holder, int tab) {
        TextView first = holder.findTextView(R.id.by_alphabet);
        TextView second = holder.findTextView(R.id.by_votes);
        // For tab 0 or 1 exactly one label is bold. Any other value leaves both labels normal.
        first.setTypeface(null, tab == 0 ? Typeface.BOLD : Typeface.NORMAL);
        second.setTypeface(null, tab == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }

    private class TabClick implements View.OnClickListener {
        private final ItemHolder holder;
        private final int tab;

        TabClick(ItemHolder holder, int tab) {
            this.holder = holder;
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            // The model is read when the tab is clicked, so a recycled holder updates the model it
            // now shows.
            TabModel model = getItem(holder);
            if (model != null) {
                model.setCurrentTab(tab);
                showTab(holder, tab);
            }
            // The listener is called even when no model is bound, with true for tab 1 and false
            // for tab 0.
            listener.onLoadingChanged(tab == 1);
        }
    }
}
