package unnamed;

import android.view.View;

/**
 * The title row of a category feed; a tap offers to post a case to the category.
 */
public class CategoryTitleBinder extends ContentSection<String> {

    public interface CategoryClickListener {
        void openCategoryIntent();
    }

    private final CategoryClickListener listener;

    public CategoryTitleBinder(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openCategoryIntent();
            }
        });
    }

    @Override
    public void bindTo(String title, ItemHolder holder) {
        super.bindTo(title, holder);
        holder.findTextView(R.id.title).setText(title);
    }
}
