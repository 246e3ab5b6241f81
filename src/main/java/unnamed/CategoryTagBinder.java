/*
 * Binds a Category to a text tag view and reports the category to a listener on a second tap. The
 * first tap only marks the view activated. A tap on an already activated view calls select.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.Category;

public class CategoryTagBinder extends ContentSection<Category> {
    private final CategorySelectListener listener;

    public CategoryTagBinder(CategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        // With a null listener no click handler is set, so taps never activate a tag.
        if (listener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isActivated()) {
                        // The holder is read at tap time, so this handler, set once in onAttached,
                        // serves whatever category is bound later.
                        listener.select(readValue(holder));
                    } else {
                        v.setActivated(true);
                    }
                }
            });
        }
    }

    @Override
    public void bindTo(Category value, ItemHolder holder) {
        super.bindTo(value, holder);
        ((TextView)holder.getItemView()).setText(value.name);
        // Clears the activated flag on every bind so a reused view does not keep the state of the
        // category it showed before.
        holder.getItemView().setActivated(false);
        holder.getItemView().setContentDescription("Category_Tag_" + value.name);
    }

    public interface CategorySelectListener {
        void select(Category category);
    }
}
