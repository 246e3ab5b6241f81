/*
 * Looks up the two text views of a layout by id and exposes them, with no values bound from the
 * view model. executeBindings only clears the dirty flags, onFieldChange never reports a change
 * and setViewModel only stores the model. The model's data therefore never reaches the views here.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class TwoTextBindingImpl extends TwoTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * cme_faq_text2 maps to index 1 and cme_faq_text to index 2; the root at index 0 is not
     * listed.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout buttonsContainer;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.cme_faq_text2, 1);
        sViewsWithIds.put(R.id.cme_faq_text, 2);
    }

    public TwoTextBindingImpl(BindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private TwoTextBindingImpl(BindingComponent bindingComponent, View view, Object[] bindings) {
        // No observed slots are needed, so localFieldCount is 0; index 2 becomes titleView and
        // index 1 becomes subtitleView.
        super(bindingComponent, view, 0, (TextView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1;
        this.buttonsContainer = (LinearLayout) bindings[0];
        this.buttonsContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The snapshot is read and dropped, and no views are set.
            this.mDirtyFlags = 0;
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
            // Bit 2 marks a full invalidation, but it only keeps hasPendingBindings true until the
            // next executeBindings clears it.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (6 != variableId) {
            return false;
        }
        setViewModel((CmeEmailSupportViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(CmeEmailSupportViewModel cmeEmailSupportViewModel) {
        // Sets no dirty bit and requests no rebind.
        this.viewModel = cmeEmailSupportViewModel;
    }
}
