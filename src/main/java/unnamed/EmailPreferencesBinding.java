/*
 * Binds the email-preferences screen to a ProfileEmailPreferencesViewModel, switching a progress
 * bar, a content panel and a scroll view from two LiveData values on the view model. setViewModel
 * and the LiveData callbacks routed through onFieldChange set bits in dirtyFlags and request a
 * rebind. executeBindings then snapshots and clears those bits, re-reads the values and updates
 * only the views whose inputs changed. Taps on thirdText reach onItemClick through ClickListener,
 * and onItemClick asks the view model to uncheck everything.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.caltevik.android.api.content.EmailPreferences;

public class EmailPreferencesBinding extends ProfileScrollBinding implements ClickListener.ClickHandler {

    //region RESOURCES AND OVERRIDES

    @SuppressWarnings("unused")
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.firstText, 5);
        viewsWithIds.put(R.id.secondPanel, 6);
        viewsWithIds.put(R.id.secondText, 7);
        viewsWithIds.put(R.id.firstPanel, 8);
        viewsWithIds.put(R.id.fourthText, 9);
        viewsWithIds.put(R.id.divider, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final LinearLayout contentPanel;

    /**
     * Created in the constructor with handler id 1, the only id this binding uses; onItemClick
     * does not check the id.
     */
    private final View.OnClickListener clickListener;

    /**
     * Bits: 1 means the loading LiveData changed, 2 the preferences LiveData changed, 4 the view
     * model was replaced, 8 a full invalidate. executeBindings adds 16–128 to its local copy only.
     */
    private long dirtyFlags = -1L;

    public EmailPreferencesBinding(@NonNull DataBindingComponent databindingComponent,
                                   @NonNull View root) {
        this(databindingComponent, root, mapBindings(databindingComponent, root, 11, includes,
                viewsWithIds));
    }

    private EmailPreferencesBinding(@NonNull DataBindingComponent databindingComponent,
                                    @NonNull View root, @NonNull Object[] bindings) {
        // A local field count of 2 reserves observer slots 0 and 1 for the two LiveData
        // registrations made in executeBindings. Slots 5–10 come from viewsWithIds.
        super(databindingComponent, root, 2, (TextView) bindings[5], (TextView) bindings[7],
                (LinearLayout) bindings[8], (LinearLayout) bindings[6], (ScrollView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[9], (View) bindings[10]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        progressBar = (ProgressBar) bindings[1];
        progressBar.setTag(null);

        contentPanel = (LinearLayout) bindings[2];
        contentPanel.setTag(null);

        scrollView.setTag(null);
        thirdText.setTag(null);

        setRootTag(root);
        // listeners
        clickListener = new ClickListener(this, 1);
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
            setViewModel((ProfileEmailPreferencesViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ProfileEmailPreferencesViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 makes the next executeBindings re-read both LiveData values from the new view
            // model and move the observers off the old ones.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoadingFlag((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangePreferencesFlag((MutableLiveData<EmailPreferences>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLoadingFlag(MutableLiveData<Boolean> flag, int fieldId) {
        // Field id 0 is the notice that the LiveData value itself changed; any other id is ignored
        // and reports no change.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePreferencesFlag(MutableLiveData<EmailPreferences> flag, int fieldId) {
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
        ProfileEmailPreferencesViewModel viewModel = this.viewModel;
        // Mask 15 covers every input bit, so any change re-evaluates loading. This includes a
        // preferences-only change, because the panels depend on both values.
        long loadingDirty = dirtyFlags & 15L;
        boolean showPanel = false;
        Boolean loading;
        boolean safeUnboxLoading;

        if (loadingDirty != 0L) {
            {
                MutableLiveData<Boolean> loadingValue = null;
                if (viewModel != null) {
                    loadingValue = viewModel.getLoading();
                }
                // Registers this binding as observer of the current LiveData in slot 0, replacing
                // any earlier registration; a null view model registers null.
                updateLiveDataRegistration(0, loadingValue);

                if (loadingValue != null) {
                    loading = loadingValue.getValue();
                } else {
                    loading = null;
                }
                // A null view model, a null LiveData or a null value all unbox to false.
                safeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            }
            // Local-only bits: 32 and 128 mark loading as true, 16 and 64 mark it as false. Only
            // 32 and 128 are tested below.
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
            loading = null;
            safeUnboxLoading = false;
        }

        boolean hasPreferences;
        boolean missingPreferences;
        // Mask 160 matches only when loading is true, so the preferences LiveData is read and
        // registered only in that state.
        if ((dirtyFlags & 160L) != 0L) {
            {
                MutableLiveData<EmailPreferences> preferencesValue = null;

                if (viewModel != null) {
                    preferencesValue = viewModel.getEmailPreferences();
                }
                hasPreferences = true;
                updateLiveDataRegistration(1, preferencesValue);

                EmailPreferences preferences = null;
                if (preferencesValue != null) {
                    preferences = preferencesValue.getValue();
                }
                // Example: loading true with preferences null gives missingPreferences true and
                // hasPreferences false. Loading true with a value gives the reverse.
                missingPreferences = (dirtyFlags & 32L) != 0L && preferences == null;
                if ((dirtyFlags & 128L) == 0L || preferences == null) {
                    hasPreferences = false;
                }
            }
        } else {
            missingPreferences = false;
            hasPreferences = false;
        }

        // showPanel first carries hasPreferences into showScroll and is then reused for
        // missingPreferences. With loading true, contentPanel shows when preferences are null and
        // scrollView shows when they are present. With loading false or null, both are set
        // invisible.
        long bindingsDirty = dirtyFlags & 15L;
        boolean showScroll;
        if (bindingsDirty != 0L) {
            if (!safeUnboxLoading) {
                missingPreferences = false;
            }
            if (safeUnboxLoading) {
                showPanel = hasPreferences;
            }
            showScroll = showPanel;
            showPanel = missingPreferences;
        } else {
            showScroll = false;
        }

        // Mask 13 leaves out bit 2, so the progress bar is not touched when only the preferences
        // LiveData changed. It receives the boxed loading value, which may be null.
        if ((dirtyFlags & 13L) != 0) {
            ViewBindingsKt.setGoneWhenTrue(progressBar, loading);
        }
        if (bindingsDirty != 0L) {
            ViewBindingsKt.setInvisibleWhenFalse(contentPanel, showPanel);
            ViewBindingsKt.setInvisibleWhenFalse(scrollView, showScroll);
        }
        // The click listener is attached only on a full invalidate, and the constructor triggers
        // that once.
        if ((dirtyFlags & 8L) != 0) {
            thirdText.setOnClickListener(clickListener);
        }
    }

    /**
     * The id is not checked, and a tap while no view model is set does nothing.
     */
    @Override
    public final void onItemClick(int output, View input) {
        boolean safeUnboxViewModel = false;
        ProfileEmailPreferencesViewModel viewModel = this.viewModel;
        safeUnboxViewModel = viewModel != null;
        if (safeUnboxViewModel) {
            viewModel.uncheckAll();
        }
    }

    //endregion

}
