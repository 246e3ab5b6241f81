/*
 * Binds Category items into rows that show the name and a checkbox whose activated state marks
 * selection. A tap on a row flips the checkbox and reports the category and its new state to a
 * CategorySelectionListener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends ContentSection<Category> {
    private final CategoryAdapter.CategorySelectionListener listener;
    /**
     * setSelectedCategories replaces this by storing the caller's list reference. Clicks never add
     * to it or remove from it.
     */
    private List<Category> selectedCategories;


    public CategoryAdapter(CategorySelectionListener listener) {
        this.listener = listener;
        selectedCategories = new ArrayList<>();
    }

    @Override
    public void onAttached(ItemHolder itemHolder) {
        super.onAttached(itemHolder);
        View checkbox = itemHolder.findView(R.id.checkbox);
        itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox.setActivated(!checkbox.isActivated());
                listener.onCategoryChecked(readValue(itemHolder), checkbox.isActivated());
            }
        });
    }

    @Override
    public void bindTo(Category category, ItemHolder itemHolder) {
        super.bindTo(category, itemHolder);
        TextView title = itemHolder.findTextView(R.id.title);
        View checkbox = itemHolder.findView(R.id.checkbox);
        title.setText(category.name);
        // List.contains decides the tick, so Category's equals governs matching. A tap's toggle
        // lasts only until the next bind unless an updated list is passed in.
        checkbox.setActivated(selectedCategories.contains(category));
        itemHolder.getItemView().setContentDescription("Category_Item_" + category.name);
    }

    public void setSelectedCategories(List<Category> categories) {
        selectedCategories = categories;
    }

    public interface CategorySelectionListener {
        void onCategoryChecked(Category category, boolean isChecked);
    }
}
