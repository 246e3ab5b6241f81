/*
 * Shows a model's loading and failure state in a frame that holds a title text and a progress bar.
 * Two Boolean observables are registered in slots 0 and 1, and a change in either sets its own
 * dirty bit. executeBindings snapshots and clears the bits, re-reads the values whose masks match,
 * and sets visibility on only the affected view. A new model sets 0x4 and a full invalidation sets
 * 0x8. Both bits appear in each mask, so either one refreshes both views.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.R;

public class ProgressBinding extends AbstractFrameBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the container has an id-based lookup. It ends up at index 3 and is passed to the
        // parent class.
        sViewsWithIds.put(R.id.container, 3);
    }
    // bit flags of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;
    private final FrameLayout container2;
    private final TextView titleText;
    private final ProgressBar progressBar;

    public ProgressBinding(BindingComponent bindingComponent, View root) {
        // The array has four entries. Index 0 is the root frame, 1 and 2 are the tagged text and
        // progress bar, and 3 is the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProgressBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves the slots for the failed and loading observables.
        super(bindingComponent, root, 2
            , (FrameLayout) bindings[3]
            );
        this.container2 = (FrameLayout) bindings[0];
        this.container2.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both read masks, so this one bit refreshes both views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable id 6 is the only one accepted, and any other id returns false.
            if (6 == variableId) {
                setViewModel((CmeSlidesViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CmeSlidesViewModel viewModel) {
        // The model goes into the viewModel field inherited from AbstractFrameBinding, and
        // executeBindings reads it from there.
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x4 is in both masks, so a new or null model re-registers both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 sets 0x1, which drives the title text's visibility.
                return onChangeViewModelFailed((ObservableValue<Boolean>) object, fieldId);
            case 1 :
                // Slot 1 sets 0x2, which drives the progress bar's visibility.
                return onChangeViewModelLoading((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFailed(ObservableValue<Boolean> viewModelFailed, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLoading(ObservableValue<Boolean> viewModelLoading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are cleared inside the same lock, so a change that lands mid-pass is kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoadingGet = false;
        boolean viewModelFailedGet = false;
        CmeSlidesViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd combines 0x1, 0x4 and 0x8, that is, a failure change, a new model or a full
            // invalidation.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableValue<Boolean> viewModelFailed = null;
                if (viewModel != null) {
                    // read viewModel.failed
                    viewModelFailed = viewModel.getFailed();
                }
                // Slot 0 follows the current model's observable. When the model is null, the old
                // registration is dropped.
                updateRegistration(0, viewModelFailed);

                // A missing model, observable or value counts as false.
                viewModelFailedGet = ViewDataBinding.safeUnbox(viewModelFailed != null ? viewModelFailed.getValue() : null);
            }
            // 0xe combines 0x2, 0x4 and 0x8.
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableValue<Boolean> viewModelLoading = null;
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                updateRegistration(1, viewModelLoading);

                // read viewModel.loading.get()
                viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: failed changes and 0x1 is set. 0x1 & 0xd is nonzero, so only the title text
            // is updated, because 0x1 & 0xe is zero.
            ViewBindingsKt.setInvisibleWhenFalse(this.titleText, viewModelFailedGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A loading change sets 0x2, which matches 0xe but not 0xd, so only the progress bar
            // is updated.
            ViewBindingsKt.setInvisibleWhenFalse(this.progressBar, viewModelLoadingGet);
        }
    }
}
