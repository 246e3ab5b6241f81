package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewHolder that stores the itemView, views (initialized lazily) and other data.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    // Public fields

    public int position;

    public Object payload;

    public int viewType;

    public Object extra;

    // Private members

    private final Context context;
    /**
     * Caches views found by id. Misses are not cached, so a view that appears later (for example
     * from an inflated stub) can still be found.
     */
    private final SparseArray<View> views;
    private final Map<String, Object> tags;

    // Construction

    public ItemHolder(View itemView){
        super(itemView);
        this.context = itemView.getContext();
        views = new SparseArray<>();
        tags = new HashMap<>();
    }

    // Methods

    public <T extends View> T getItemView(){
        return (T) itemView;
    }

    /**
     * Looks each id up in the hierarchy once and then serves it from the cache. Returns null if
     * the id is absent. The cast is unchecked, so a wrong T fails with ClassCastException at the
     * caller.
     */
    public <T extends View> T findView(int id){
        View view  = views.get(id);
        if (view == null){
            view  = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public TextView findTextView(int id){
        return findView(id);
    }

    public ImageView findImageView(int id){
        return findView(id);
    }

    // The same lookups under the shorter names some binders use

    public <T extends View> T view(int id) {
        return findView(id);
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public TextView text(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return findView(id);
    }

    public ImageView image(int id) {
        return findView(id);
    }

    public ImageView getImageView(int id) {
        return findView(id);
    }

    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    public <T> T getTag(String key){
        return (T) tags.get(key);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The adapter position passed to the last bind; reset makes it -1.
     */
    public int getItemPosition() {
        return position;
    }

    public int getItemIndex() {
        return position;
    }

    // Lifecycle management

    /**
     * Called by the adapter before the data binds, with the neighbouring items' view types and data.
     * The holder keeps its own position and view type; payload holds the previous item, extra the next.
     */
    public void bind(int previousViewType, Object previousItem, int nextViewType, Object nextItem){
        this.position = getLayoutPosition();
        this.payload = previousItem;
        this.viewType = getItemViewType();
        this.extra = nextItem;
    }

    /**
     * Clears per-binding state and uses -1 to mark position and viewType as unbound. Cached views
     * stay, since they belong to the same itemView.
     */
    public void reset(){
        tags.clear();
        position = -1;
        payload = null;
        viewType = -1;
        extra = null;
    }
}
