/*
 * Keeps an ID-unique list inside a HeaderAdapter, whose wrapped ListDataHolder holds the content
 * while header and loading rows sit around it, and binds views through a ViewTypeRegistry.
 * addNewItems drops incoming items whose ID is already held before appending, and setItems clears
 * first, then does the same. Lookups walk adapter positions from 0 to getItemCount with an
 * ItemMatcher, so positions and items they return count header rows; select turns such a position
 * back into a content index by subtracting the header count.
 */
package unnamed;

import android.text.TextUtils;

import com.caltevik.android.api.content.IDable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adapter to enforce unique IDable items.
 */
public abstract class IdListAdapter<T extends IDable> extends BaseItemAdapter {

    // Types

    public interface ItemMatcher {
        boolean matches(Object o);
    }

    // Sub-adapters

    public class HeaderAdapter extends WrapperAdapter<ListDataHolder> {

        private boolean headerHidden;

        public HeaderAdapter(){
            super(new ListDataHolder(0) {
                @Override
                protected int getItemIdAt(int position) {
                    // The row id is the hashCode of the item's ID string, so the same ID keeps the
                    // same row id across reloads; items must be IDable or the cast throws.
                    return ((IDable)getItem(position)).getID().hashCode();
                }
                @Override
                public int getItemViewType(int position) {
                    return viewTypeOf(getItem(position));
                }
            });
        }

        public void setHidden(boolean hidden){
            headerHidden = hidden;
        }

        @Override
        public int getItemCount() {
            // Hiding reports zero rows for the whole holder, content and loading rows included,
            // not only the header.
            return headerHidden ? 0 : super.getItemCount();
        }
    }

    // Construction

    public IdListAdapter(){
        setDataHolder(new HeaderAdapter());
        setDataBinder(new ViewTypeRegistry());
    }

    // Getters

    public HeaderAdapter getHeaderAdapter(){
        return (HeaderAdapter) super.getDataHolder();
    }

    public ViewTypeRegistry getContentAdapter(){
        return (ViewTypeRegistry) super.getDataBinder();
    }

    // Selection

    public void selectById(String id){
        select(indexOfId(id));
    }

    public void select(int position){
        // Example: with one header row, adapter position 3 becomes content index 2; positions
        // inside the header turn negative and are ignored.
        position -= getHeaderAdapter().getCount();
        // Don't select headers
        if (position >= 0 && position < getHeaderAdapter().getWrapped().getItemCount()) {
            getHeaderAdapter().getWrapped().removeItem(position);
        }
    }

    // Matching

    protected ItemMatcher idMatcher(final String id) {
        return new ItemMatcher() {
            @Override
            public boolean matches(Object item) {
                // TextUtils.equals treats two null IDs as equal; objects that aren't IDable, such
                // as loading placeholders, never match.
                return item instanceof IDable && TextUtils.equals(((IDable)item).getID(), id);
            }
        };
    }

    // Contents

    public void clearItems(){
        getHeaderAdapter().getWrapped().clearItems();
    }

    protected abstract int viewTypeOf(Object o);

    public void setItems(List<? extends T> values){
        clearItems();
        addNewItems(values);
    }

    public <S extends T> void addNewItems(List<S> values){
        if (values != null) {
            ListDataHolder wrapped = getHeaderAdapter().getWrapped();
            // Ensure no duplicates
            Set<String> ids = new HashSet<>(wrapped.getItemCount());
            for (int i = 0; i < wrapped.getItemCount(); i++) {
                ids.add(((IDable)wrapped.getItem(i)).getID());
            }
            for (Iterator<S> iterator = values.iterator(); iterator.hasNext(); ) {
                S n = iterator.next();
                if (ids.contains(n.getID())) {
                    // Duplicates are removed from the caller's own list through its iterator, so
                    // that list shrinks and must support remove; an immutable list throws
                    // UnsupportedOperationException.
                    iterator.remove();
                }
            }
            // Add
            wrapped.addItems(values);
        }
    }

    public void setItem(int position, T value){
        ListDataHolder wrapped = getHeaderAdapter().getWrapped();
        // The position is a content index, not an adapter position; out-of-range values are
        // ignored without error.
        if (position >= 0 && position < wrapped.getItemCount()) {
            wrapped.setItem(position, value);
        }
    }

    public void setLoadingVisible(boolean visible) {
        // Passing false picks the trailing slot, so the loading row appears after the content.
        getHeaderAdapter().setLoading(false, visible);
    }

    // Lookup

    public Object getById(String id){
        return findItem(idMatcher(id));
    }

    public Object findItem(ItemMatcher matcher){
        int pos = indexOf(matcher);
        if (pos >= 0) {
            // The item comes from the adapter position, which can be a header row if the matcher
            // accepts one.
            return getHeaderAdapter().getItem(pos);
        } else {
            return null;
        }
    }

    public int indexOfId(String id){
        return indexOf(idMatcher(id));
    }

    public int indexOf(ItemMatcher matcher){
        for (int i = 0; i < getItemCount(); i++) {
            if (matcher.matches(getHeaderAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
