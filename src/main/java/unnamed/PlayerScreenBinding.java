/*
 * Connects a SlideIsiViewModel to the player screen's views. It keeps four observable values in
 * sync with the title, content area, divider and web view, and routes taps on the title and image
 * back to the model. Each observable has a registration slot and a dirty bit: a change marks its
 * bit, and executeBindings then snapshots and clears the bits and updates only the views whose
 * mask overlaps them. Swapping the model sets 0x10 and a full invalidation sets 0x20. Every mask
 * contains both bits, so either one refreshes all four values.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.caltevik.android.ui.widgets.view.ViewPagerContinuousProgressBar;

public class PlayerScreenBinding extends BaseLayoutBinding implements ClickListener.ClickHandler{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to indexes in the bindings array. Views with no binding expression are still
     * found this way and typed in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.main_content, 6);
        sViewsWithIds.put(R.id.progress_bar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.stub_error, 9);
    }

    private final ConstraintLayout root;
    private final android.view.View.OnClickListener clickListener1;
    private final android.view.View.OnClickListener clickListener2;
    // bit flags of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    public PlayerScreenBinding(BindingComponent bindingComponent, View root) {
        // mapBindings fills a 10-entry array from the view tree. Indexes 0 to 5 come from tagged
        // views and 6 to 9 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PlayerScreenBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves one observable slot for each value registered in executeBindings,
        // numbered 0 to 3.
        super(bindingComponent, root, 4
            , (TextView) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (View) bindings[5]
            , (ImageView) bindings[4]
            , (WebView) bindings[3]
            , (ViewPagerContinuousProgressBar) bindings[7]
            , (Toolbar) bindings[8]
            , new ViewStubProxy((ViewStub) bindings[9])
            , (ViewPager) bindings[6]
            );
        // Clearing the tags after lookup keeps them from interfering with later tag use on these
        // views.
        this.title.setTag(null);
        this.content.setTag(null);
        this.divider.setTag(null);
        this.image.setTag(null);
        this.webView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // This lets a binding inflated from the stub later be tied back to this one.
        this.errorStub.setContainingBinding(this);
        setRootTag(root);
        // The numbers 1 and 2 come back as sourceId in onItemClick and select the handler for the
        // title and image clicks.
        clickListener1 = new ClickListener(this, 1);
        clickListener2 = new ClickListener(this, 2);
        // Schedules the first full pass, and that pass attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x20 is set, yet every mask in executeBindings includes it. A full
                // invalidation therefore re-reads all values and also reattaches the listeners,
                // which no other bit does.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This checks only this binding's flags, not the error stub's inner binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable id 6 is the only one accepted. Any other id leaves the binding untouched
            // and returns false.
            if (6 == variableId) {
                setViewModel((SlideIsiViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(SlideIsiViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x10 appears in all four read masks, so a new model, or null, makes every observable
            // be looked up again and re-registered.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number decides the dirty bit. Slot 1 sets 0x2,
        // which drives the web view URL from isiLink. Slot 2 sets 0x4, which drives the title text
        // from bannerLinkDisplay.
        switch (localFieldId) {
            case 0 :
                // Slot 0 sets 0x1, which drives the title's visibility.
                return onChangeViewModelBannerVisible((ObservableValue<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsiLink((ObservableValue<String>) object, fieldId);
            case 2 :
                return onChangeViewModelBannerLinkDisplay((ObservableValue<String>) object, fieldId);
            case 3 :
                // Slot 3 sets 0x8, which drives the content visibility and the divider height.
                return onChangeViewModelButtonVisible((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBannerVisible(ObservableValue<Boolean> viewModelBannerVisible, int fieldId) {
        // Only fieldId 0 counts as a change. Any other id returns false and sets no bit.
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
    private boolean onChangeViewModelIsiLink(ObservableValue<String> viewModelIsiLink, int fieldId) {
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
    private boolean onChangeViewModelBannerLinkDisplay(ObservableValue<String> viewModelBannerLinkDisplay, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelButtonVisible(ObservableValue<Boolean> viewModelButtonVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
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
            // The flags are read and cleared under one lock. A change that arrives while views are
            // updating sets fresh bits for the next pass and is not wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float dividerHeight = 0f;
        java.lang.String viewModelBannerLinkDisplayGet = null;
        boolean viewModelButtonVisibleGet = false;
        boolean viewModelBannerVisibleGet = false;
        java.lang.String viewModelIsiLinkGet = null;
        SlideIsiViewModel viewModel = mViewModel;

        // 0x3f covers all six bits, so a call with nothing dirty skips every read.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableValue<Boolean> viewModelBannerVisible = null;
                if (viewModel != null) {
                    // read viewModel.bannerVisible
                    viewModelBannerVisible = viewModel.getBannerVisible();
                }
                // Re-points slot 0 to the model's current observable, or unregisters it when the
                // model is null, so an old model's changes stop arriving.
                updateRegistration(0, viewModelBannerVisible);

                // read viewModel.bannerVisible.get()
                viewModelBannerVisibleGet = ViewDataBinding.safeUnbox(viewModelBannerVisible != null ? viewModelBannerVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableValue<String> viewModelIsiLink = null;
                if (viewModel != null) {
                    // read viewModel.isiLink
                    viewModelIsiLink = viewModel.getIsiLink();
                }
                updateRegistration(1, viewModelIsiLink);
                // With no observable, the link string stays null for the load at the end.
                if (viewModelIsiLink != null) {
                    // read viewModel.isiLink.get()
                    viewModelIsiLinkGet = viewModelIsiLink.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableValue<String> viewModelBannerLinkDisplay = null;
                if (viewModel != null) {
                    // read viewModel.bannerLinkDisplay
                    viewModelBannerLinkDisplay = viewModel.getBannerLinkDisplay();
                }
                updateRegistration(2, viewModelBannerLinkDisplay);
                if (viewModelBannerLinkDisplay != null) {
                    // read viewModel.bannerLinkDisplay.get()
                    viewModelBannerLinkDisplayGet = viewModelBannerLinkDisplay.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableValue<Boolean> viewModelButtonVisible = null;
                Boolean viewModelButtonVisibleValue = null;
                if (viewModel != null) {
                    // read viewModel.buttonVisible
                    viewModelButtonVisible = viewModel.getButtonVisible();
                }
                updateRegistration(3, viewModelButtonVisible);
                if (viewModelButtonVisible != null) {
                    viewModelButtonVisibleValue = viewModelButtonVisible.getValue();
                }

                // read viewModel.buttonVisible.get()
                viewModelButtonVisibleGet = ViewDataBinding.safeUnbox(viewModelButtonVisibleValue);

                if((dirtyFlags & 0x38L) != 0) {
                    if(viewModelButtonVisibleGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // A visible button picks the cme_isi_peek dimension, and otherwise
                // list_divider_height is used. This is read from the divider's resources, so it
                // follows the current configuration.
                dividerHeight = viewModelButtonVisibleGet ? divider.getResources().getDimension(R.dimen.cme_isi_peek) : divider.getResources().getDimension(R.dimen.list_divider_height);
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Runs on 0x1, 0x10 or 0x20, and passes the banner flag for the title to
            // setGoneWhenFalse.
            ViewBindingsKt.setGoneWhenFalse(this.title, viewModelBannerVisibleGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Example: a change to the banner link text sets 0x4, and 0x4 & 0x34 is nonzero, so
            // the text is updated. The masks 0x31, 0x32 and 0x38 do not match, so nothing else is
            // touched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelBannerLinkDisplayGet);
        }
        // Only a full invalidation reaches this branch, so a model swap keeps the existing
        // listeners. They read mViewModel at click time anyway.
        if ((dirtyFlags & 0x20L) != 0) {
            this.title.setOnClickListener(clickListener1);
            this.image.setOnClickListener(clickListener2);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ViewBindingsKt.setGoneWhenFalse(this.content, viewModelButtonVisibleGet);
            ViewBindingsKt.setHeight(this.divider, dividerHeight);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The page reloads whenever 0x2, 0x10 or 0x20 is dirty. Setting a new model therefore
            // reloads even when its link is the same.
            this.webView.loadUrl(viewModelIsiLinkGet);
        }
        // Once the error stub has been inflated with a binding, that binding runs on every pass,
        // whatever this binding's flags are.
        if (this.errorStub.getBinding() != null) {
            executeBindingsOn(this.errorStub.getBinding());
        }
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time, so a tap acts on whichever model is current. When no
        // model is set, the tap is dropped.
        SlideIsiViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBannerClick();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onButtonClick();
                }
                break;
            }
        }
    }
}
