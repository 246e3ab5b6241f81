/*
 * Binds a single root ImageView to a BaseSlideViewModel. The image shows the model's media item
 * and is made invisible when the model reports none. setViewModel and invalidateAll set dirty bits
 * and request a rebind. executeBindings takes and clears the bits under the lock and updates the
 * view when either bit is set. No click handling or observable fields are involved.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.contentitemv3.MediaItem;

public class ImageBinding extends ImageDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sparseViewIds = null;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2.
   */
  private long dirtyFlags = -1L;


  public ImageBinding(BindingComponent bindingComponent, View root) {
    // A binding count of 1 gives an array whose slot 0 is the root view, which is used as the
    // ImageView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, sparseViewIds));
  }
  private ImageBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[0]
        );
    this.imageView.setTag(null);
    setRootTag(root);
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
    // Only variable id 6 is accepted; other ids return false.
    if (6 == variableId) {
      setViewModel((BaseSlideViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(BaseSlideViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // Bit 0x1 marks a model change; 0x2 is reserved for invalidateAll.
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

    boolean viewModelHasMediaItem = false;
    MediaItem viewModelGetMediaItem = null;

    // With a null model, hasMediaItem stays false and the item stays null, so the image is hidden
    // and bound to null.
    if ((dirtyFlags & 0x3L) != 0) {
        if (ViewModel != null) {
            // read viewModel.hasMediaItem
            viewModelHasMediaItem = ViewModel.hasMediaItem();
            // read viewModel.getMediaItem()
            viewModelGetMediaItem = ViewModel.getMediaItem();
        }
        // read safeUnbox(viewModel.hasMediaItem)
        viewModelHasMediaItem = ViewDataBinding.safeUnbox(Boolean.valueOf(viewModelHasMediaItem));
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ViewBindingsKt.setInvisibleWhenFalse(this.imageView, viewModelHasMediaItem);
        ViewBindingsKt.bindMediaItem(this.imageView, viewModelGetMediaItem, true);
    }
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so field changes never dirty this binding.
    return false;
  }
}
