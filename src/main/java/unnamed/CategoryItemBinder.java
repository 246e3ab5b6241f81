/*
 * Binds a Category to a list card: the title shows the category name, upper-cased, inside a
 * formatted string resource, and the second line shows the category link's title. When the holder
 * is attached, a click handler is installed on the whole card that passes the clicked view and the
 * holder's category to the listener given at construction.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.Category;

import java.util.Locale;

public class CategoryItemBinder extends BaseItemBinder<Category> {
    /**
     * Receives every card click; it is called without a null check, so it must be non-null.
     */
    private final OnCategoryClickListener listener;

    public CategoryItemBinder(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readValue runs inside onClick, so the category is looked up when the click
                // happens rather than captured when the holder is attached.
                listener.onCategoryClick(v, readValue(holder));
            }
        });


    }

    @Override
    public void bindTo(Category category, ItemHolder holder) {
        super.bindTo(category, holder);

        TextView title = holder.findTextView(R.id.category_card_title);
        TextView feedLink = holder.findTextView(R.id.category_card_link);

        // The name is inserted into the resource string first, and the whole result is then
        // upper-cased using the device's default locale.
        title.setText(holder.getContext().getString(R.string.category_specialty_name, category.name).toUpperCase(Locale.getDefault()));
        feedLink.setText(category.categoryLink.title);
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View v, Category category);
    }
}
