/*
 * Shows or hides a single FrameLayout from the enabled value of a ToggleViewModel. Bit 1 means the
 * enabled value changed (slot 0), bit 2 means a new view model and bit 4 means a full
 * invalidation. executeBindings snapshots and clears these bits, re-registers the enabled value
 * and applies it to the layout.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public class FrameLayoutBindingImpl extends FrameLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;

    public FrameLayoutBindingImpl(BindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private FrameLayoutBindingImpl(BindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 1, (FrameLayout) objArr[0]);
        // Replaced by 4 when invalidateAll runs at the end of the constructor.
        this.mDirtyFlags = -1;
        this.frameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ToggleViewModel toggleViewModel = this.viewModel;
        // Mask 7 covers all three bits, so any change re-reads enabled; for example, a new view
        // model sets 2, and 2 & 7 is nonzero.
        long changed = dirtyFlags & 7;
        Boolean bool = null;
        if (changed != 0) {
            ObservableValue<Boolean> enabled = toggleViewModel != null ? toggleViewModel.getEnabled() : null;
            updateRegistration(0, enabled);
            // With no view model or no ObservableValue, bool stays null and is passed on as null.
            if (enabled != null) {
                bool = enabled.getValue();
            }
        }
        if (changed != 0) {
            ViewBindingsKt.setGoneWhenFalse(this.frameLayout, bool);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone is enough, because mask 7 in executeBindings includes it.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 holds the view model's enabled value, registered in executeBindings.
                return onChangeEnrolled((ObservableValue) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (6 != variableId) {
            return false;
        }
        setViewModel((ToggleViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(ToggleViewModel toggleViewModel) {
        // Bit 2 makes the next bind fetch the enabled value from this model and register it in
        // slot 0.
        this.viewModel = toggleViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    private boolean onChangeEnrolled(ObservableValue<Boolean> observableValue, int i) {
        // Only fieldId 0 sets bit 1; other ids return false and trigger no rebind.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }
}
