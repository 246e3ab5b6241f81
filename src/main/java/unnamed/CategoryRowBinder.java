/*
 * Shows a Category's name in a row and passes taps to the listener together with the holder.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.api.content.Category;

/**
 * One category row of the categories screen; a tap opens the category.
 */
public class CategoryRowBinder extends ContentSection<Category> {
    private final CategoryFeedAdapter.CategoryListener listener;

    public CategoryRowBinder(CategoryFeedAdapter.CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read when the row is clicked, so a recycled holder reports the
                // category it shows now. If no item is bound, nothing is reported.
                Category category = getItem(holder);
                if (category != null) {
                    listener.onCategoryClick(holder, category);
                }
            }
        });
    }

    @Override
    public void bindTo(Category category, ItemHolder holder) {
        super.bindTo(category, holder);
        holder.findTextView(R.id.content).setText(category.name);
    }
}
