package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.EmailPreference;

import java.util.List;

/**
 * Binding for the full email preference row. It has one observed field, enrolledState, at local id
 * 0, and emailPreference is stored as a plain value. Dirty bits: 0x1 is enrolledState, 0x2 is
 * emailPreference, and 0x4 is set by invalidateAll() for a full pass. 0x8 and 0x10 exist only in the local
 * copy inside executeBindings().
 */
public class EmailPreferenceFullBinding extends EmailPreferenceBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views looked up by id go to slots 5–7 of the 8-entry bindings array. The constructor
        // casts each slot by position, so these numbers must stay in step with those casts.
        sViewsWithIds.put(R.id.email_pref_center, 5);
        sViewsWithIds.put(R.id.email_pref_v_line, 6);
        sViewsWithIds.put(R.id.email_pref_email_icon, 7);
    }

    private final ConstraintLayout mRootLayout;
    // listeners
    private androidx.databinding.InverseBindingListener mCheckboxListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean dataBindingTemp = checkBox.isChecked();
            ObservableValue<Boolean> dataBindingLocal = enrolledState;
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

    public EmailPreferenceFullBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private EmailPreferenceFullBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Only id 0 is handled in onFieldChange(int, Object,
        // int).
        super(bindingComponent, root, 1
                , (Barrier) bindings[7]
                , (CheckBox) bindings[4]
                , (TextView) bindings[2]
                , (View) bindings[6]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[1]
        );
        // Tags are cleared only on views taken from slots 0–4. The views looked up by id at slots
        // 5–7 keep theirs.
        this.checkBox.setTag(null);
        this.titleView.setTag(null);
        this.descriptionView.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.statusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Invalidate the aggregated Flag
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR, so pending 0x1/0x2 bits are dropped. 0x4 alone
            // makes executeBindings() rebind every view, because the masks 0x5, 0x6 and 0x4 all include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The setters and change callbacks also touch mDirtyFlags, so every read and write happens
        // under this lock.
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId
        , Object variable) {
        // Variable id 4 goes to setEnrolledState and id 5 to setEmailPreference. Any other id
        // returns false and changes nothing. A value of the wrong type throws ClassCastException
        // at the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            {
                setEnrolledState((ObservableValue<Boolean>) variable);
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
    public void setEnrolledState(ObservableValue<Boolean> enrolledState) {
        // Local field id 0 must match case 0 in onFieldChange(int, Object, int), which routes changes to
        // onChangeEnrolledState.
        updateRegistration(0, enrolledState);
        this.enrolledState = enrolledState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setEmailPreference(EmailPreference emailPreference) {
        this.emailPreference = emailPreference;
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
                return onChangeEnrolledState((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEnrolledState(ObservableValue<Boolean> enrolledState, int fieldId) {
        // Only fieldId 0 marks enrolledState dirty. Any other id returns false and leaves the
        // flags alone.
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
        // Flags are read and cleared in one locked step. A change that arrives during this pass
        // sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableValue<Boolean> enrolledState = this.enrolledState;
        java.lang.Boolean enrolledStateGet = null;
        java.lang.String emailPreferenceFrequency = null;
        boolean emailPreferenceItemsEmptyBoolean = false;
        java.lang.String emailPreferenceDescription = null;
        List<EmailPreference> emailPreferenceItems = null;
        boolean emailPreferenceItemsEmptyBooleanItemsEmptyBoolean = false;
        java.lang.String emailPreferenceName = null;
        com.caltevik.android.api.content.EmailPreference emailPreference = this.emailPreference;



        // 0x5 covers a new enrolledState (0x1) or a full pass (0x4). enrolledStateGet stays null
        // when enrolledState is null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (enrolledState != null) {
                    // read enrolledState.get()
                    enrolledStateGet = enrolledState.get();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // If emailPreference is null, every text becomes null and items counts as null.
                if (emailPreference != null) {
                    // read emailPreference.name
                    emailPreferenceName = emailPreference.getName();
                    // read emailPreference.getFrequency()
                    emailPreferenceFrequency = emailPreference.getFrequency();
                    // read emailPreference.items
                    emailPreferenceItems = emailPreference.getItems();
                    // read emailPreference.description
                    emailPreferenceDescription = emailPreference.getDescription();
                }


                // emailPreference.items == null
                emailPreferenceItemsEmptyBoolean = (emailPreferenceItems) == (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(emailPreferenceItemsEmptyBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {


                // isEmpty() is only reached for a non-null list.
                if (emailPreferenceItems != null) {
                    // read emailPreference.items.empty
                    emailPreferenceItemsEmptyBooleanItemsEmptyBoolean = emailPreferenceItems.isEmpty();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The value passed is true when items is null or empty, and false only for a non-empty
            // list. For example, 0 items gives true and 2 items gives false.
            ViewBindingsKt.setInvisibleWhenFalse(this.checkBox, emailPreferenceItemsEmptyBoolean ? true : emailPreferenceItemsEmptyBooleanItemsEmptyBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, emailPreferenceDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, emailPreferenceFrequency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, emailPreferenceName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // This runs before setListeners, so on the first pass the checked state is written
            // before mCheckboxListener is handed to the checkbox.
            CheckBoxBindingsKt.setChecked(this.checkBox, enrolledStateGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only invalidateAll() sets 0x4, so the listeners are attached on the first pass and again only
            // after another invalidateAll().
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, mCheckboxListener);
        }
    }
}
