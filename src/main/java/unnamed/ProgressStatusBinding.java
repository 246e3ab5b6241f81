/*
 * Binds a list screen to a CmeHubViewModel, where a loading observable and an error observable
 * decide whether the progress bar, the status text or the RecyclerView is shown. The RecyclerView
 * comes from the RecyclerBinding base class, and the other three views are kept here. Observable
 * callbacks and setViewModel set bits in dirtyFlags and request a rebind. executeBindings
 * snapshots and clears those bits, re-reads the values and updates the views.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class ProgressStatusBinding extends RecyclerBinding {

    //region RESOURCES AND OVERRIDES

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With no id map, mapBindings fills all four slots from the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView statusText;

    /**
     * Bits: 1 means the error observable changed, 2 the loading observable changed, 4 the view
     * model was replaced, 8 a full invalidate. Bits 16–128 are added to the local copy in
     * executeBindings only.
     */
    private long dirtyFlags = -1L;

    public ProgressStatusBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        this(databindingComponent, root, mapBindings(databindingComponent, root, 4, includes, viewsWithIds));
    }

    private ProgressStatusBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Observer slot 0 holds the error observable and slot 1 the loading observable.
        super(databindingComponent, root, 2, (RecyclerView) bindings[3]);

        container = (FrameLayout) bindings[0];
        container.setTag(null);

        progressBar = (ProgressBar) bindings[1];
        progressBar.setTag(null);

        statusText = (TextView) bindings[2];
        statusText.setTag(null);

        recyclerView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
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
        if (6 == variableId) {
            setViewModel((CmeHubViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CmeHubViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeErrorFlag((ObservableValue<Boolean>) object, fieldId);
            case 1:
                return onChangeLoadingFlag((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeErrorFlag(ObservableValue<Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoadingFlag(ObservableValue<Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CmeHubViewModel viewModel = this.viewModel;
        // Mask 15 covers every input bit, so any change re-reads loading; a null view model,
        // observable or value unboxes to false.
        long loadingDirty = dirtyFlags & 15L;
        boolean showStatus = false;
        boolean safeUnboxLoading;

        if (loadingDirty != 0L) {
            {
                ObservableValue<Boolean> loading = null;

                if (viewModel != null) {
                    loading = viewModel.getLoading();
                }
                updateRegistration(1, loading);

                safeUnboxLoading = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null);
            }
            // Local-only bits: 32 and 128 are set when loading is true, 16 and 64 when it is
            // false.
            if (loadingDirty != 0L) {
                if (safeUnboxLoading) {
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                }
            }
        } else {
            safeUnboxLoading = false;
        }

        boolean safeUnboxError;
        boolean showList;
        // Mask 160 matches only when loading is true, so the error observable is read and
        // registered only in that state.
        if ((dirtyFlags & 160L) != 0L) {
            {
                ObservableValue<Boolean> error = null;

                if (viewModel != null) {
                    error = viewModel.getError();
                }
                updateRegistration(0, error);

                safeUnboxError = ViewDataBinding.safeUnbox(error != null ? error.getValue() : null);
            }
            if ((dirtyFlags & 32L) != 0L) {
                showList = !safeUnboxError;
            } else {
                showList = false;
            }
        } else {
            safeUnboxError = false;
            showList = false;
        }

        // Example: loading true and error false give showList true and showStatus false, and
        // loading true with error true gives the reverse. Loading false leaves both false, so
        // statusText and recyclerView are both set invisible.
        long bindingsDirty = dirtyFlags & 15L;
        if (bindingsDirty != 0L) {
            if (!safeUnboxLoading) {
                showList = false;
            }
            if (safeUnboxLoading) {
                showStatus = safeUnboxError;
            }
        } else {
            showList = false;
        }

        // Mask 14 leaves out bit 1, so the progress bar is not touched when only the error
        // observable changed. It receives the unboxed loading flag, so null counts as false.
        if ((dirtyFlags & 14L) != 0L) {
            ViewBindingsKt.setGoneWhenTrue(progressBar, safeUnboxLoading);
        }
        if (bindingsDirty != 0L) {
            ViewBindingsKt.setInvisibleWhenFalse(statusText, showStatus);
            ViewBindingsKt.setInvisibleWhenFalse(recyclerView, showList);
        }
    }

    //endregion

}
