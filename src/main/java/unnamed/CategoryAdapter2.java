/*
 * Shows categories as tag items in the reverse order of the given list. The constructor installs
 * one list section as the data holder, plus a strategy binder that routes the item_tag layout to a
 * CategoryTagBinder, which passes taps to the supplied listener.
 */
package unnamed;

import com.caltevik.android.api.content.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter2 extends BindingAdapter {
    private final CategoryIdSection categorySection = new CategoryIdSection();

    public CategoryAdapter2(CategoryTagBinder.CategorySelectListener selectListener) {
        setDataHolder(categorySection);

        CategoryTagBinder categoryBinder = new CategoryTagBinder(selectListener);
        StrategyDataBinder dataBinder = new StrategyDataBinder();
        dataBinder.registerStrategy(R.layout.item_tag, categoryBinder);
        setDataBinder(dataBinder);
    }

    public void setCategories(List<Category> categories) {
        // Copies the list before reversing so the caller's list keeps its order.
        ArrayList<Category> reversedCategories = new ArrayList<>(categories);
        Collections.reverse(reversedCategories);
        categorySection.setItems(reversedCategories);
    }

    class CategoryIdSection extends ListDataHolder {
        public CategoryIdSection() {
            super(R.layout.item_tag);
        }

        @Override
        protected int getItemIdAt(int position) {
            // Item ids are the hash of the category's ID, so two IDs with the same hash share an
            // item id.
            return ((Category) getItem(position)).getID().hashCode();
        }
    }
}
