/*
 * Concrete binding for the upload menu layout. Slot 0 is the root ConstraintLayout, slots 1–3 are
 * the tab layout, view pager and menu, and slot 4 is a ViewStub wrapped in a ViewStubProxy. The
 * layout observes nothing, so dirtyFlags only tracks whether a rebind is pending. executeBindings
 * forwards to the stub's binding once the stub has been inflated.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.widgets.view.NonSwipeableViewPager;
import com.caltevik.android.ui.widgets.view.UploadMenu;
import com.google.android.material.tabs.TabLayout;
import androidx.databinding.ViewStubProxy;

public class UploadMenuStubBinding extends UploadMenuBinding {

    //region RESOURCES AND OVERRIDES

    @SuppressWarnings("unused")
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Each id maps to its slot in the five-slot array from mapBindings, and the root fills
        // slot 0.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tabLayout, 1);
        viewsWithIds.put(R.id.viewPager, 2);
        viewsWithIds.put(R.id.uploadMenu, 3);
        viewsWithIds.put(R.id.stub, 4);
    }

    private long dirtyFlags = -1L;

    public UploadMenuStubBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        this(databindingComponent, root, mapBindings(databindingComponent, root, 5, includes, viewsWithIds));
    }

    private UploadMenuStubBinding(@NonNull final DataBindingComponent databindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(databindingComponent, root, 0, new ViewStubProxy((ViewStub) bindings[4]), (ConstraintLayout) bindings[0], (TabLayout) bindings[1],
                (UploadMenu) bindings[3], (NonSwipeableViewPager) bindings[2]);

        // Links the proxy to this binding, so that a binding created when the stub inflates is
        // tied to this one; executeBindings reaches it through getBinding.
        this.stub.setContainingBinding(this);

        this.rootLayout.setTag(null);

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
        // Id 6 is the only accepted variable, and setViewModel stores the view model without
        // setting a dirty bit.
        if (6 == variableId) {
            setViewModel((HomeViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // getBinding is null until the stub has been inflated, so nothing is forwarded before
        // then.
        if (this.stub.getBinding() != null) {
            executeBindingsOn(this.stub.getBinding());
        }
    }

    //endregion

}
