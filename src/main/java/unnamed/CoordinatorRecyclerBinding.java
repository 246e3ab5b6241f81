/*
 * Concrete binding for the app-bar and RecyclerView layout, whose root is a CoordinatorLayout. The
 * public constructor lets mapBindings fill a five-slot view array. The private constructor then
 * hands slots 1–4 to the base class, keeps slot 0 as the root and schedules a first rebind. The
 * layout observes no fields, so dirtyFlags only records whether a rebind is pending.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class CoordinatorRecyclerBinding extends AppBarRecyclerBinding {

    //region RESOURCES AND OVERRIDES

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views located by id rather than by binding tag, each mapped to its slot in the array that
     * mapBindings returns. Slot 0 holds the root layout.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.divider, 1);
        viewsWithIds.put(R.id.appBar, 2);
        viewsWithIds.put(R.id.toolbar, 3);
        viewsWithIds.put(R.id.recyclerView, 4);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;

    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll narrows it to 2.
     */
    private long dirtyFlags = -1L;

    public CoordinatorRecyclerBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        this(databindingComponent, root, mapBindings(databindingComponent, root, 5, includes, viewsWithIds));
    }

    private CoordinatorRecyclerBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(databindingComponent, root, 0, (AppBarLayout) bindings[2], (RecyclerView) bindings[4],
                (View) bindings[1], (Toolbar) bindings[3]);

        coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, once the view has been captured.
        coordinatorLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Id 6 is the only variable this layout accepts; any other id returns false.
        if (6 == variableId) {
            setViewModel((CmeHubViewModel2) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CmeHubViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the pending flags under the lock. There is no bound expression to apply, so
     * the snapshot only lets hasPendingBindings report that the binding is up to date.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    //endregion

}
