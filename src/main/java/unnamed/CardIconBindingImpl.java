/*
 * Binds the card-with-icon layout to a CmeTrackerViewModel, but sets no view content from the
 * model: it only attaches one click listener to the card and forwards each card click to
 * onTrackerClicked. setViewModel and invalidateAll set dirty bits and request a rebind.
 * executeBindings then clears the bits and attaches the listener when the full-rebind bit is set.
 * The view model is read at click time, not captured at bind time.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class CardIconBindingImpl extends CardIconBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with no binding expression are found by id and placed at these indices of the
        // bindings array; indices 0 and 1 come from the layout's binding tags.
        sViewsWithIds.put(R.id.cover_icon, 2);
        sViewsWithIds.put(R.id.cme_hub_header_title, 3);
    }

    /**
     * Dirty bits: 0x1 means the view model changed and 0x2 means a full rebind. The constructor's
     * call to invalidateAll replaces this starting value with 0x2.
     */
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final View.OnClickListener cardCallback;

    public CardIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CardIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange has no slot to
        // handle.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[3], (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[2]);
        this.card.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        cardCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so any pending 0x1 is dropped; executeBindings
            // never tests 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CmeTrackerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(CmeTrackerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are snapshotted and cleared under the lock, so a flag set by another thread
        // during binding is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CmeTrackerViewModel viewModel = this.viewModel;
        // Only a full rebind attaches the listener. A view model change needs no rebinding here
        // because onItemClick reads the current view model.
        if ((dirtyFlags & 0x2L) != 0) {
            this.card.setOnClickListener(cardCallback);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        CmeTrackerViewModel viewModel = this.viewModel;
        // A click before any view model is set, or after it has been set to null, is ignored.
        if (viewModel != null) {
            viewModel.onTrackerClicked();
        }
    }
}
