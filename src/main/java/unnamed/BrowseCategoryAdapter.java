/*
 * Content adapter for a category browse list that places a two-part header above the inherited
 * content cards: a category card slot, then a title slot. setCategory and setFilterEnabled both go
 * through updateTitle. So the title row appears only when a category has been set and the filter
 * flag is on. setCategory also fills or empties the card slot depending on the category's link.
 */
package unnamed;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;

class BrowseCategoryAdapter extends ContentItemAdapter2 {

    /**
     * Only slot 0 of each holder is written by this class.
     */
    private final FixedSizeDataHolder categoryAdapter = new FixedSizeDataHolder(2);
    private final FixedSizeDataHolder titleAdapter = new FixedSizeDataHolder(1);
    private Category selectedCategory;
    private boolean hasFilter;

    public BrowseCategoryAdapter(ContentItemListener listener, CategoryTitleBinder.CategoryClickListener categoryClickListener,
                                 CategoryItemBinder.OnCategoryClickListener categoryItemListener, ParcelableMap savedState, int columns, MetricsReporter metricsReporter) {
        super(listener, savedState, columns, "Browse", metricsReporter);
        IdListAdapter<ContentItem>.HeaderAdapter headerAdapter = getHeaderAdapter();
        CompositeDataHolder header = new CompositeDataHolder();
        header.addHolder(categoryAdapter);
        header.addHolder(titleAdapter);
        headerAdapter.setHeader(header);

        StrategyDataBinder dataBinder = getContentAdapter();
        // The header layouts double as view types, so each needs a binder here; the click
        // listeners come straight from the constructor.
        dataBinder.registerStrategy(R.layout.list_item_category_3, new CategoryItemBinder(categoryItemListener));
        dataBinder.registerStrategy(R.layout.list_item_category_title, new CategoryTitleBinder(categoryClickListener));
    }

    /**
     * The argument is dereferenced, so null is not accepted; after any call, hasCategory returns
     * true.
     */
    public void setCategory(Category category) {
        // The category header is only shown when the category has a link
        categoryAdapter.putItem(0, category.categoryLink != null ? category : null,
                R.layout.list_item_category_3, R.layout.list_item_category_3);
        selectedCategory = category;
        updateTitle();
    }

    public boolean hasCategory() {
        return selectedCategory != null;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        hasFilter = filterEnabled;
        updateTitle();
    }

    private void updateTitle() {
        // The title is shown only when both conditions hold, and cleared otherwise.
        titleAdapter.putItem(0, hasFilter && hasCategory() ? selectedCategory.name : null,
                R.layout.list_item_category_title, R.layout.list_item_category_title);
    }
}
