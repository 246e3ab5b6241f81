package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * No expression reads the view model, so binding only clears the flags and nothing is observed.
 */
public class TwoTextBindingImpl extends TwoTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout buttonsContainer;
    private long mDirtyFlags;

    static {
        // These entries put the subtitle view at slot 1 and the title view at slot 2; slot 0 is
        // the root container.
        sViewsWithIds.put(R.id.cme_faq_text2, 1);
        sViewsWithIds.put(R.id.cme_faq_text, 2);
    }

    public TwoTextBindingImpl(BindingComponent obj, View view) {
        this(obj, view, ViewDataBinding.mapBindings(obj, view, 3, sIncludes, sViewsWithIds));
    }

    private TwoTextBindingImpl(BindingComponent obj, View view, Object[] objArr) {
        // Zero observed slots, which is why onFieldChange always returns false.
        super(obj, view, 0, (TextView) objArr[2], (TextView) objArr[1]);
        this.mDirtyFlags = -1;
        this.buttonsContainer = (LinearLayout) objArr[0];
        this.buttonsContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long j;
        // Flags are cleared under the lock so hasPendingBindings reports false once a pass has
        // run.
        synchronized (this) {
            j = this.mDirtyFlags;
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
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (6 != i) {
            return false;
        }
        setViewModel((CmeEmailSupportViewModel) obj);
        return true;
    }

    /**
     * Only stores the view model. No flag is set and no rebind is requested, and executeBindings
     * never reads the field.
     */
    @Override
    public void setViewModel(CmeEmailSupportViewModel cmeEmailSupportViewModel) {
        this.viewModel = cmeEmailSupportViewModel;
    }
}
