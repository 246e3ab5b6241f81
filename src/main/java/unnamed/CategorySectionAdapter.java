/*
 * Builds a category list with two alternative contents: one holder carries groups flattened into
 * header-then-members order, the other a plain category list. A TabDataHolder switches which one
 * the adapter shows. A StrategyDataBinder routes each row by view type, so group headers go to a
 * TextResourceAdapter and categories go to a shared CategoryAdapter that tracks selection.
 */
package unnamed;

import com.facebook.R;
import com.caltevik.android.api.content.Category;

import java.util.ArrayList;
import java.util.List;

public class CategorySectionAdapter extends BindingAdapter {
    private final ListDataHolder headerAdapter = new SectionItemAdapter();
    private final ListDataHolder categoryItemsAdapter = new SectionItemAdapter();
    /**
     * Slot 0 holds the grouped list and slot 1 the flat list; setSectionVisible picks slot 0 when
     * visible and slot 1 otherwise.
     */
    private final TabDataHolder concatAdapter = new TabDataHolder(new TabModel(2));
    private final CategoryAdapter categoryAdapter;

    public CategorySectionAdapter(CategoryAdapter.CategorySelectionListener listener) {
        concatAdapter.putHolder(0, headerAdapter);
        concatAdapter.putHolder(1, categoryItemsAdapter);
        setDataHolder(concatAdapter);

        TextResourceAdapter headerBinder = new TextResourceAdapter(R.id.content);
        categoryAdapter = new CategoryAdapter(listener);
        StrategyDataBinder binder = new StrategyDataBinder();
        binder.registerStrategy(R.layout.item_category_header, headerBinder);
        binder.registerStrategy(R.layout.item_category, categoryAdapter);
        setDataBinder(binder);
    }

    public void setData(List<CategoryData.CategoryGroup> groups, List<Category> categories) {
        headerAdapter.setItems(flattenSections(groups));
        categoryItemsAdapter.setItems(categories);
    }

    /**
     * Each group is followed by its own categories. For example, groups A{x, y} and B{z} flatten
     * to A, x, y, B, z.
     */
    private List<Object> flattenSections(List<CategoryData.CategoryGroup> groups) {
        List<Object> objectList = new ArrayList<>();
        for (CategoryData.CategoryGroup group : groups) {
            objectList.add(group);
            objectList.addAll(group.categories);
        }
        return objectList;
    }

    public void setSectionVisible(boolean visible) {
        concatAdapter.selectTab(visible ? 0 : 1);
    }

    public void setCategories(List<Category> categories, boolean notifyChange) {
        categoryAdapter.setSelectedCategories(categories);
        if (notifyChange) {
            // notifyDataSetChanged() runs only when notifyChange is true. Otherwise the new selection appears on the
            // next bind.
            notifyDataSetChanged();
        }
    }

    class SectionItemAdapter extends ListDataHolder {

        public SectionItemAdapter() {
            // The item view type defaults to item_category; getItemViewType overrides it only for
            // group rows.
            super(R.layout.item_category);
        }

        @Override
        protected int getItemIdAt(int position) {
            Object item = getItem(position);
            if (item instanceof CategoryData.CategoryGroup) {
                // Stable IDs come from the group name's hash for headers and the category ID's
                // hash otherwise. Every item must be a CategoryGroup or a Category, or the cast
                // throws.
                return ((CategoryData.CategoryGroup) item).name.hashCode();
            }
            return ((Category) item).getID().hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof CategoryData.CategoryGroup) {
                // This layout id is the key registered with headerBinder, so group rows are bound
                // as headers.
                return R.layout.item_category_header;
            }
            return super.getItemViewType(position);
        }
    }
}
