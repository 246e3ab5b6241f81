/*
 * Binds the walkthrough buttons to three LiveData booleans of a WhatsNewViewModel and sends button
 * clicks back to it. onFieldChange, setViewModel and invalidateAll each OR a bit into mDirtyFlags
 * and request a rebind. executeBindings reads and clears the bits, then for each bit group
 * re-registers that LiveData, reads its value and updates only the views that depend on it. The
 * should-finish value picks the done button's color and background. The last-item value picks the
 * done button's text and the skip button's visibility, and the CME hub value drives the next
 * button's visibility.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MediatorLiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.facebook.R;

/**
 * Drives button visibility, text, color, background and clicks from a WhatsNewViewModel. Slots: 0
 * getShouldFinish(), 1 isCmeHubVisible(), 2 isLastItem(). Each slot is handled by the case
 * with the same number in onFieldChange.
 */
public class ProgressPagerBindingImpl extends ProgressPagerBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress bar and the pager have no binding expressions, so they are found by id at
        // indices 4 and 5; indices 0 to 3 come from the layout's binding tags.
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.viewPager, 5);
    }

    /**
     * Bits 0x1, 0x2 and 0x4 mark slots 0, 1 and 2 as changed, 0x8 means a new view model, and 0x10
     * a full rebind. The constructor replaces this starting value with 0x10.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout container;
    private final View.OnClickListener nextCallback;
    private final View.OnClickListener doneCallback;
    private final View.OnClickListener skipCallback;

    public ProgressPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the layout under root and fills an array of 6 views, indexed by
        // binding tag or by the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ProgressPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 is passed as buttonSkip, 1 as buttonNext, 3 as buttonDone and 5 as the pager,
        // while index 0 is the root container. A local field count of 3 gives the three
        // observation slots used below.
        super(bindingComponent, root, 3, (android.widget.Button) bindings[2], (com.caltevik.android.ui.widgets.view.ViewPagerSectionedProgressBar) bindings[4]
            , (android.widget.Button) bindings[1], (android.widget.Button) bindings[3], (androidx.viewpager.widget.ViewPager) bindings[5]);
        container = (android.widget.LinearLayout) bindings[0];
        container.setTag(null);
        this.buttonSkip.setTag(null);
        this.buttonNext.setTag(null);
        this.buttonDone.setTag(null);
        setRootTag(root);
        // These numbers are the sourceIds that onItemClick switches on: 1 calls openCmeHub, 2
        // calls dismissWhatsNew and 3 calls goToNext. executeBindings decides which button gets
        // which listener.
        nextCallback = new ClickListener(this, 0x2);
        doneCallback = new ClickListener(this, 0x3);
        skipCallback = new ClickListener(this, 0x1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
            setViewModel((WhatsNewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(WhatsNewViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCanGoBack((MediatorLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeCanGoForward((MediatorLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeIsComplete((MediatorLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCanGoBack(MediatorLiveData<Boolean> ViewModel_canGoBack, int fieldId) {
        // Only fieldId 0 marks a slot dirty; any other id returns false and requests no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCanGoForward(MediatorLiveData<Boolean> ViewModel_canGoForward, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsComplete(MediatorLiveData<Boolean> ViewModel_isComplete, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        WhatsNewViewModel viewModel = this.viewModel;
        // This starts at 0 but is applied only under the same 0x19 mask that computes it, so the
        // zero never reaches the button.
        int buttonDoneTextColor = 0;
        Drawable buttonDoneBackground;
        Boolean viewModelCmeHubVisibleGet;
        String buttonDoneText;
        Boolean viewModelIsLastItemGet;
        if ((dirtyFlags & 0x1fL) != 0L) {
            // The 0x19 mask covers slot 0, a new view model and a full rebind: the inputs that can
            // change the should-finish value.
            long shouldFinishFlags = dirtyFlags & 0x19L;
            if (shouldFinishFlags != 0L) {
                MediatorLiveData<Boolean> viewModelShouldFinish;
                if (viewModel != null) {
                    viewModelShouldFinish = viewModel.getShouldFinish();
                } else {
                    viewModelShouldFinish = null;
                }
                // The LiveData is observed through the binding's lifecycle owner. Re-registering
                // on each pass follows a replaced view model and drops the observation when the
                // view model is null.
                updateLiveDataRegistration(0, viewModelShouldFinish);
                // A null view model, LiveData or value counts as false. For example, true gives
                // the primary dark text color and the finish background, while false or null gives
                // the secondary gray color and the next background.
                boolean shouldFinish = ViewDataBinding.safeUnbox(viewModelShouldFinish != null ? viewModelShouldFinish.getValue() : null);
                if (shouldFinishFlags != 0L) {
                    if (shouldFinish) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
                }
                if (shouldFinish) {
                    buttonDoneTextColor = getColorFromResource(this.buttonDone, R.color.text_primary_dark);
                } else {
                    buttonDoneTextColor = getColorFromResource(this.buttonDone, R.color.text_secondary_gray);
                }
                if (shouldFinish) {
                    buttonDoneBackground = getDrawableFromResource(this.buttonDone, R.drawable.bg_button_finish);
                } else {
                    buttonDoneBackground = getDrawableFromResource(this.buttonDone, R.drawable.bg_button_next);
                }
            } else {
                buttonDoneBackground = null;
            }

            // The 0x1a mask covers slot 1, a new view model and a full rebind. The value is kept
            // as a Boolean that may be null and is passed unchanged to setGoneWhenFalse.
            if ((dirtyFlags & 0x1aL) != 0L) {
                MediatorLiveData<Boolean> viewModelCmeHubVisible;
                if (viewModel != null) {
                    viewModelCmeHubVisible = viewModel.isCmeHubVisible();
                } else {
                    viewModelCmeHubVisible = null;
                }
                updateLiveDataRegistration(1, viewModelCmeHubVisible);
                if (viewModelCmeHubVisible != null) {
                    viewModelCmeHubVisibleGet = viewModelCmeHubVisible.getValue();
                } else {
                    viewModelCmeHubVisibleGet = null;
                }
            } else {
                viewModelCmeHubVisibleGet = null;
            }

            // The 0x1c mask covers slot 2, a new view model and a full rebind. For example,
            // isLastItem true sets the done button text to btn_done, while false or null sets
            // button_next.
            long lastItemFlags = dirtyFlags & 0x1cL;
            if (lastItemFlags != 0L) {
                MediatorLiveData<Boolean> viewModelIsLastItem;
                if (viewModel != null) {
                    viewModelIsLastItem = viewModel.isLastItem();
                } else {
                    viewModelIsLastItem = null;
                }
                updateLiveDataRegistration(2, viewModelIsLastItem);
                if (viewModelIsLastItem != null) {
                    viewModelIsLastItemGet = viewModelIsLastItem.getValue();
                } else {
                    viewModelIsLastItemGet = null;
                }
                boolean isLastItem = ViewDataBinding.safeUnbox(viewModelIsLastItemGet);
                if (lastItemFlags != 0L) {
                    dirtyFlags |= isLastItem ? 0x400L : 0x200L;
                }
                Resources resources = this.buttonDone.getResources();
                if (isLastItem) {
                    buttonDoneText = resources.getString(R.string.btn_done);
                } else {
                    buttonDoneText = resources.getString(R.string.button_next);
                }
            } else {
                viewModelIsLastItemGet = null;
                buttonDoneText = null;
            }
        } else {
            viewModelIsLastItemGet = null;
            buttonDoneText = null;
            viewModelCmeHubVisibleGet = null;
            buttonDoneBackground = null;
        }
        // Listeners are attached only on a full rebind and read the view model at click time. The
        // skip button gets id 2 (dismissWhatsNew), the next button id 1 (openCmeHub) and the done
        // button id 3 (goToNext).
        if ((dirtyFlags & 0x10L) != 0L) {
            this.buttonSkip.setOnClickListener(nextCallback);
            this.buttonNext.setOnClickListener(skipCallback);
            this.buttonDone.setOnClickListener(doneCallback);
        }
        // The skip button's visibility and the done button's text share the 0x1c mask because both
        // come from the last-item value read above.
        if ((dirtyFlags & 0x1cL) != 0L) {
            ViewBindingsKt.setGoneWhenTrue(this.buttonSkip, viewModelIsLastItemGet);
            TextViewBindingAdapter.setText(this.buttonDone, buttonDoneText);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            ViewBindingsKt.setGoneWhenFalse(this.buttonNext, viewModelCmeHubVisibleGet);
        }
        // Background and text color are applied together, and only when a should-finish input
        // changed; other passes keep the style already set.
        if ((dirtyFlags & 0x19L) != 0L) {
            ViewBindingAdapter.setBackground(this.buttonDone, buttonDoneBackground);
            this.buttonDone.setTextColor(buttonDoneTextColor);
        }
    }

    // Dispatches a click to the view model by the id the listener was created with.
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // The view model is read at click time, not when the listener was attached, so a click
        // while none is set does nothing.
        switch (sourceId) {
            case 1: {
                WhatsNewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.openCmeHub();
                }
                break;
            }
            case 2: {
                WhatsNewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.dismissWhatsNew();
                }
                break;
            }
            case 3: {
                WhatsNewViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.goToNext();
                }
                break;
            }
        }
    }
}
