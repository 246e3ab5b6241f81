/*
 * Clickable span that reports a click to a listener, together with its data, its extra holder and
 * its category. The constructor asks CategoryCache to load with this span as the callback.
 * onResult then swaps the stored category for the cached entry with the same ID, so a later click
 * reports the newer object.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.caltevik.android.api.content.Category;

public class CategoryClickItem<T> extends LinkStyleSpan implements ValueLoader.Callback<CategoryData> {

    public interface OnItemClickListener<T> {

        void onCategoryItemClick(T data, ItemHolder extra, Category category);

    }

    private Category category;
    private final T data;
    private final ItemHolder extra;
    private final OnItemClickListener<T> listener;

    public CategoryClickItem(Context context,
                             OnItemClickListener<T> listener,
                             T data,
                             ItemHolder extra,
                             Category category) {
        super(ColorResolver.getColor(context, R.color.colorRedHover),
                ColorResolver.getColor(context, R.color.colorRedHover),
                0,
                ColorResolver.getColor(context, R.color.colorClickable),
                false, false);
        this.category = category;
        this.data = data;
        this.extra = extra;
        this.listener = listener;
        CategoryCache.getInstance().load(false, this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener was given or the category is null.
        if (listener != null && category != null) {
            listener.onCategoryItemClick(data, extra, category);
        }
    }

    @Override
    public void onResult(CategoryData result) {
        Category updated = result.getCategoriesById().get(category.getID());
        // An ID missing from the cache keeps the category passed to the constructor.
        if (updated != null) {
            category = updated;
        }
    }
}
