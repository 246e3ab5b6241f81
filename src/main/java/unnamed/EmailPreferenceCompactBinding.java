/*
 * Binds an email preference and an observable checked flag into a row with a name label and a
 * checkbox, in both directions. Setters record which input changed as a dirty bit and request a
 * rebind; executeBindings then reads only the inputs whose bits are set and writes the matching
 * views. The checked value is registered at local field 0, so its notifications also mark it
 * dirty. User taps flow back into it through the inverse listener that a full pass attaches.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.EmailPreference;

/**
 * Compact preference row that shows only the name and the checkbox. Dirty bits: 0x1 is mChecked,
 * 0x2 is mEmailPreference, and 0x4 is set by invalidateAll() for a full pass.
 */
public class EmailPreferenceCompactBinding extends AbstractEmailPreferenceBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id table, every mapped view comes from binding tags: index 0 is the root layout,
        // 1 the name text and 2 the checkbox, matching the count of 3 given to mapBindings.
        sViewsWithIds = null;
    }

    // listeners
    private androidx.databinding.InverseBindingListener mCheckboxListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the checkbox state changes from the view: the new state is written into
            // the current mChecked, and nothing happens if no checked value has been set.
            boolean dataBindingTemp = checkBox.isChecked();
            ObservableValue<Boolean> dataBindingLocal = mChecked;
            // dataBindingLocal != null

            if (dataBindingLocal != null) {
                dataBindingLocal.set(dataBindingTemp);
            }
        }
    };

    /**
     * Every bit is set until the constructor's call to invalidateAll() replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mRootLayout;

    public EmailPreferenceCompactBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private EmailPreferenceCompactBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only mChecked, at id 0, uses it.
        super(bindingComponent, root, 1
                , (CheckBox) bindings[2]
                , (TextView) bindings[1]
        );
        this.checkBox.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Invalidate the aggregated Flag
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId
        , Object variable) {
        boolean variableSet = true;
        // Id 4 is the checked flag and id 5 the preference, the same ids each setter passes to
        // notifyPropertyChanged; other ids return false.
        if (4 == variableId) {
            {
                setChecked((ObservableValue<Boolean>) variable);
            }
        }
        else if (5 == variableId) {
            {
                setEmailPreference((EmailPreference) variable);
            }
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChecked(ObservableValue<Boolean> checked) {
        // Local field id 0 must match case 0 in onFieldChange(int, Object, int), which routes to
        // onChangeChecked.
        updateRegistration(0, checked);
        this.mChecked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setEmailPreference(EmailPreference emailPreference) {
        this.mEmailPreference = emailPreference;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChecked((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChecked(ObservableValue<Boolean> checked, int fieldId) {
        // Only field id 0 marks the checked bit and returns true; any other field id leaves the
        // flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableValue<Boolean> checked = this.mChecked;
        java.lang.Boolean checkedGet = null;
        java.lang.String emailPreferenceName = null;
        com.caltevik.android.api.content.EmailPreference emailPreference = this.mEmailPreference;



        // Mask 0x5 is the checked bit plus the full-pass bit. With no checked value, checkedGet
        // stays null and that null is passed on to setChecked.
        if ((dirtyFlags & 0x5L) != 0) {



                if (checked != null) {
                    // read checked.get()
                    checkedGet = checked.get();
                }
        }
        // Mask 0x6 is the preference bit plus the full-pass bit. For example, setEmailPreference
        // alone leaves 0x2, so only the name is reread and rewritten and the checkbox is left as
        // it is.
        if ((dirtyFlags & 0x6L) != 0) {



                if (emailPreference != null) {
                    // read emailPreference.name
                    emailPreferenceName = emailPreference.getName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            CheckBoxBindingsKt.setChecked(this.checkBox, checkedGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only invalidateAll sets 0x4, so the inverse listener is attached on the first pass
            // and again only after another invalidateAll. The null argument installs no separate
            // OnCheckedChangeListener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, mCheckboxListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, emailPreferenceName);
        }
    }
}
