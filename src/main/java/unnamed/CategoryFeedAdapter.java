/*
 * Adapter for the category screen: a two-slot top section followed by a tab holder that shows one
 * of two lists. The top section holds the paging-cases header in slot 0 and the tabs row in slot
 * 1. Tab 0 lists highlighted categories as plain rows, and tab 1 lists the grouped categories
 * flattened into header and row items. setContent fills both lists, setPagingData fills the header
 * and setSortByScore switches tabs. The CategoryListener is shared by the row, paging and tab
 * binders.
 */
package unnamed;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.PagingCaseData;

import java.util.ArrayList;
import java.util.List;

public class CategoryFeedAdapter extends BindingAdapter {

    public interface CategoryListener {
        void onRefresh();

        void onLoadingChanged(boolean loading);

        void onCategoryClick(ItemHolder holder, Category category);
    }

    private final TabDataHolder concatAdapter;
    private final ListDataHolder categoryAdapter;
    private final ListDataHolder categoryListAdapter;
    private final FixedSizeDataHolder pagingCases;
    private final TabModel categories;

    public CategoryFeedAdapter(CategoryListener listener) {
        CompositeDataHolder compositeDataHolder = new CompositeDataHolder();
        pagingCases = new FixedSizeDataHolder(2);
        categories = new TabModel(2);
        compositeDataHolder.addHolder(pagingCases);
        concatAdapter = new TabDataHolder(categories);

        // Layout 0 is passed because the view type is decided per item below; items of any other
        // type give -1.
        categoryAdapter = new ListDataHolder(0) {
            @Override
            public int getItemViewType(int position) {
                Object data = getItem(position);
                if (data instanceof CategoryData.CategoryGroup) {
                    return R.layout.list_item_category_group;
                } else if (data instanceof Category) {
                    return R.layout.list_item_category;
                }

                return -1;
            }

            @Override
            protected int getItemIdAt(int position) {
                Object data = getItem(position);

                if (data instanceof CategoryData.CategoryGroup) {
                    CategoryData.CategoryGroup group = ((CategoryData.CategoryGroup) data);
                    return group.name.hashCode();
                } else if (data instanceof Category) {
                    Category category = (Category)data;
                    return category.getID().hashCode();
                }

                return 0;
            }
        };

        categoryListAdapter = new ListDataHolder(R.layout.list_item_category) {
            @Override
            protected int getItemIdAt(int position) {
                Category category = (Category) getItem(position);
                return category.getID().hashCode();
            }
        };

        concatAdapter.putHolder(0, categoryListAdapter);
        concatAdapter.putHolder(1, categoryAdapter);
        compositeDataHolder.addHolder(concatAdapter);
        setDataHolder(compositeDataHolder);

        StrategyDataBinder dataBinder = new StrategyDataBinder();
        dataBinder.registerStrategy(R.layout.list_item_category_group, new TextResourceAdapter(R.id.content));
        dataBinder.registerStrategy(R.layout.list_item_category, new CategoryRowBinder(listener));
        dataBinder.registerStrategy(R.layout.list_item_paging_cases_header, new PagingCaseBinder(listener));
        dataBinder.registerStrategy(R.layout.list_item_category_tab, new CategoryTabsBinder(listener));

        setDataBinder(dataBinder);

    }

    /**
     * Example: groups A[a1, a2] and B[b1] give [A, a1, a2, B, b1]; groups must be non-null because
     * they are iterated.
     */
    private List<Object> flattenItems(List<CategoryData.CategoryGroup> groups) {
        List<Object> items = new ArrayList<>();
        for (CategoryData.CategoryGroup group : groups) {
            items.add(group);
            items.addAll(group.categories);
        }
        return items;
    }

    public void setContent(List<CategoryData.CategoryGroup> groups, List<Category> highlighted) {
        // The tabs row is added once either list has content and is not removed here if both later
        // turn empty.
        if (!CollectionUtils.isNullOrEmpty(groups) || !CollectionUtils.isNullOrEmpty(highlighted)) {
            pagingCases.putItem(1, categories,
                    R.layout.list_item_category_tab, categories.hashCode());
        }

        categoryAdapter.setItems(flattenItems(groups));
        categoryListAdapter.setItems(highlighted);
    }

    public void setSortByScore(boolean sortByScore) {
        // true shows tab 1 (the grouped list), false shows tab 0 (the highlighted list).
        concatAdapter.selectTab(sortByScore ? 1 : 0);
    }

    public void setPagingData(PagingCaseData pagingCaseData) {
        // Slot 0 always takes the paging header; unlike setContent, this method also triggers a
        // data refresh itself.
        pagingCases.putItem(0, pagingCaseData,
                R.layout.list_item_paging_cases_header, R.layout.list_item_paging_cases_header);
        notifyDataChanged();
    }
}
