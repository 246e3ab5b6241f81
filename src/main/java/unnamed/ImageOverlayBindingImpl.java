/*
 * Binds an image-editing overlay to an ImageEditViewModel. Two LiveData values from the model
 * toggle a progress bar and a pair of buttons, and the buttons pass clicks back to the model.
 * Setters and LiveData callbacks set bits in dirtyFlags under the object lock and request a
 * rebind. executeBindings takes and clears those bits and updates only the affected views. The
 * bits are 0x1 for getEditable(), 0x2 for getImageMissing(), 0x4 for the view model and 0x8 for a
 * full rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

public class ImageOverlayBindingImpl extends ImageOverlayBinding implements ClickListener.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * ratioImage and arrowOverlay are found by view id into slots 4 and 5 rather than by binding
     * tag, so the constructor does not clear their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ratioImage, 4);
        sViewsWithIds.put(R.id.arrowOverlay, 5);
    }
    // views
    private final ConstraintLayout rootLayout;
    private final ProgressBar progressBar;
    private final ImageButton previousButton;
    private final ImageButton nextButton;
    private final View.OnClickListener previousClickListener;
    private final View.OnClickListener nextClickListener;

    // dirty flag
    private long dirtyFlags = -1;

    public ImageOverlayBindingImpl(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ImageOverlayBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 to 3 hold the root layout, the progress bar and the previous and next buttons.
        // The 2 is the number of observed LiveData fields.
        super(bindingComponent, root, 2, (ArrowOverlayView) bindings[5], (RatioedImageView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.previousButton = (ImageButton) bindings[2];
        this.previousButton.setTag(null);
        this.nextButton = (ImageButton) bindings[3];
        this.nextButton.setTag(null);


        setRootTag(root);

        // Ids 1 and 2 are the sourceId values that onItemClick() switches on.
        previousClickListener = new ClickListener(this, 1);
        nextClickListener = new ClickListener(this, 2);

        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x8 alone reaches every block in executeBindings(), since 0xd, 0xe and the
            // listener mask all include it.
            dirtyFlags = 0x8;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean boundVariable = true;
        if (6 == variableId) {
            setViewModel((ImageEditViewModel) variable);
        } else {
            boundVariable = false;
        }
        return boundVariable;
    }

    @Override
    public void setViewModel(ImageEditViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4 is part of both 0xd and 0xe, so a new model refetches both LiveData values.
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Field 0 carries the getEditable() observable and field 1 carries getImageMissing(),
            // matching the indices used in executeBindings().
            case 0: return onLoadingChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1: return onEnabledChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onLoadingChanged(MutableLiveData<Boolean> Loading, int fieldId) {
        // Only fieldId 0 sets the bit. Any other id returns false and requests no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(MutableLiveData<Boolean> Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The pending bits are taken and reset under the lock, so a change that arrives during
        // this pass is kept for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        MutableLiveData<Boolean> observableEnabledGet = null;
        Boolean EnabledGet;
        ImageEditViewModel ViewModel = this.viewModel;
        MutableLiveData<Boolean> observableLoadingGet = null;
        Boolean LoadingGet = null;

        // Example: a change in getImageMissing() sets only 0x2. The 0xd block is skipped, so
        // EnabledGet stays null but is never applied, and only the progress bar is updated.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                observableEnabledGet = (ViewModel != null) ? ViewModel.getEditable() : null;
                // updateLiveDataRegistration moves local field 0's observer to the current
                // LiveData, or drops it when the model is null. Value changes then arrive through
                // onFieldChange case 0.
                updateLiveDataRegistration(0, observableEnabledGet);
                EnabledGet = observableEnabledGet != null ? observableEnabledGet.getValue() : null;
            } else {
                EnabledGet = null;
            }

            if ((dirtyFlags & 0xeL) != 0) {
                observableLoadingGet = (ViewModel != null) ? ViewModel.getImageMissing() : null;
                // Field 1 observes getImageMissing(). With a null model or LiveData, LoadingGet
                // stays null.
                updateLiveDataRegistration(1, observableLoadingGet);
                if (observableLoadingGet != null) {
                    LoadingGet = observableLoadingGet.getValue();
                }
            }
        } else {
            EnabledGet = null;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The progress bar's visibility follows the getImageMissing() value.
            ViewBindingsKt.setVisibleOrGone(this.progressBar, LoadingGet);
        }
        // Listeners are set only on a full rebind, because the listener fields are final.
        if ((dirtyFlags & 0x8L) != 0) {
            this.previousButton.setOnClickListener(this.previousClickListener);
            this.nextButton.setOnClickListener(this.nextClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Both buttons are gone while getEditable() holds true.
            ViewBindingsKt.setGoneWhenTrue(this.previousButton, EnabledGet);
            ViewBindingsKt.setGoneWhenTrue(this.nextButton, EnabledGet);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // localize variables for thread safety
        boolean viewModelJavaLangObjectNull = false;
        ImageEditViewModel ViewModel = null;

        // sourceId 1 is previousButton and calls removeCurrentImage. sourceId 2 is nextButton and
        // calls requestEdit. Nothing happens when no model is bound.
        switch (sourceId) {
            case 1: {
                ViewModel = this.viewModel;
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    ViewModel.removeCurrentImage();
                }
                break;
            }
            case 2: {
                ViewModel = this.viewModel;
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    ViewModel.requestEdit();
                }
                break;
            }
        }
    }
}
