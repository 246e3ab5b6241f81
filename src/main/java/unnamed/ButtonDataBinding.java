/*
 * Binds one root Button to a BaseSlideViewModel. The button shows the model's external link URL as
 * its text, is gone when the model reports no such URL, and forwards clicks to the model's
 * onHomeClicked. Setters and invalidateAll set bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and pushes only the affected
 * values to the button. Bit 0x1 marks a new view model and bit 0x2 a full refresh, which is also
 * the only case that attaches the click listener.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public class ButtonDataBinding extends ActionButtonBinding implements ClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sparseViewIds = null;

  /**
   * -1L sets every bit, but the constructor's invalidateAll replaces it with 0x2 before any
   * binding runs.
   */
  private long dirtyFlags = -1L;

  private final View.OnClickListener clickCallback;


  public ButtonDataBinding(BindingComponent bindingComponent, View root) {
    // mapBindings with a count of 1 fills a one-slot array whose slot 0 is the root view, which
    // the private constructor casts to Button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, sparseViewIds));
  }
  private ButtonDataBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[0]
        );
    // Clears the tag that mapBindings used to locate the button.
    this.button.setTag(null);
    setRootTag(root);
    // listeners
    clickCallback = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 6 is the only variable this binding accepts; any other id returns false so the caller
    // knows it was ignored.
    if (6 == variableId) {
      setViewModel((BaseSlideViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(BaseSlideViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    BaseSlideViewModel ViewModel = this.viewModel;

    boolean viewModelHasExternalLinkUrl = false;
    java.lang.String viewModelGetExternalLinkUrl = null;

    // Mask 0x3 covers both a model change and a full refresh; with a null model the button gets
    // null text and a false visibility flag.
    if ((dirtyFlags & 0x3L) != 0) {
        if (ViewModel != null) {
            // read viewModel.hasExternalLinkUrl
            viewModelHasExternalLinkUrl = ViewModel.hasExternalLinkUrl();
            // read viewModel.getExternalLinkUrl()
            viewModelGetExternalLinkUrl = ViewModel.getExternalLinkUrl();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ViewBindingsKt.setGoneWhenFalse(this.button, viewModelHasExternalLinkUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, viewModelGetExternalLinkUrl);
    }
    // Only the full-refresh bit attaches the listener, because the listener object never changes
    // after construction.
    if ((dirtyFlags & 0x2L) != 0) {
        this.button.setOnClickListener(this.clickCallback);
    }
  }
  @Override
  public final void onItemClick(int position, View v) {
    // localize variables for thread safety
    BaseSlideViewModel ViewModel = this.viewModel;


    boolean viewModelNotNull = false;
    viewModelNotNull = (ViewModel) != (null);
    // A click that arrives while no model is set does nothing.
    if (viewModelNotNull) {


        ViewModel.onHomeClicked();
    }
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable is registered and no field change can dirty
    // this binding.
    return false;
  }
}
